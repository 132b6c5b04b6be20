package com.brideno.core;

import android.app.Activity;
import android.util.DisplayMetrics;

public class LVAButtonGroup {

    /**
     * The size of the activity's default display in pixels, as {width, height}.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }
}

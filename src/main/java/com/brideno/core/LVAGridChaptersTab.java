package com.brideno.core;

import android.app.Fragment;
import android.util.Log;
import android.view.View;

/**
 * Legacy only: nothing creates this tab; MainActivity.buttonTouchHandler tries it by cast.
 */
public class LVAGridChaptersTab extends Fragment {

    /**
     * No screen of this build has such buttons, so the touch is only logged.
     */
    public void handleButtonTouch(View v) {
        Log.d("BRIDENO", "LVAGridChaptersTab handleButtonTouch - " + v.getTag());
    }
}

package com.brideno.core;

import android.app.Fragment;
import android.util.Log;
import android.view.View;

/**
 * Legacy path only (the JazzHeaven "List View" tab type, not reachable in this build).
 */
public class LVAGridAllTab extends Fragment {

    int tabPosition;
    int subTabNumber;
    int subSubTabNumber;

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setSubTabNumber(int subTabNumber) {
        this.subTabNumber = subTabNumber;
    }

    public void setSubSubTabNumber(int subSubTabNumber) {
        this.subSubTabNumber = subSubTabNumber;
    }

    /**
     * Called by MainActivity.buttonTouchHandler. No screen of this build has such buttons, so the
     * touch is only logged.
     */
    public void handleButtonTouch(View v) {
        Log.d("BRIDENO", "LVAGridAllTab handleButtonTouch - " + v.getTag());
    }
}

package com.brideno.core;

import android.app.Fragment;

/**
 * Legacy path only (the "VHX View" tab type, not reachable in this build).
 */
public class LVAGridViewTab2 extends Fragment {

    int tabPosition;
    String tabType;

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}

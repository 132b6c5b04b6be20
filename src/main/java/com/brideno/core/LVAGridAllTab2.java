package com.brideno.core;

import android.app.Fragment;

/**
 * Legacy path only (the "List View" tab type, not reachable in this build).
 */
public class LVAGridAllTab2 extends Fragment {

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
}

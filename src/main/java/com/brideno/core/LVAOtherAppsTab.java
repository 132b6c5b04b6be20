package com.brideno.core;

import android.app.Fragment;

/**
 * Legacy path only (the "Other Apps" tab type, not reachable in this build).
 */
public class LVAOtherAppsTab extends Fragment {

    int tabPosition;

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}

package com.brideno.core;

import android.app.Fragment;

/**
 * Legacy path only (the "ListTitles" tab type, not reachable in this build).
 */
public class LVAListViewChapterTab extends Fragment {

    int tabPosition;

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}

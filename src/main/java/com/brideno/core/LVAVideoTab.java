package com.brideno.core;

import android.app.Fragment;

import java.util.ArrayList;

/**
 * Legacy video tab, kept for what is still called on it: the search (returnSearchResult) and the
 * legacy start path's setters.
 */
public class LVAVideoTab extends Fragment {

    public static boolean searchAlert;
    public Video[] videos;

    private int tabPosition;
    private String tabType;
    private String tabLayout;

    /**
     * The videos in vidAppVideos whose title contains the text, ignoring case.
     */
    public Video[] returnSearchResult(CharSequence text) {
        String searchText = text.toString().toLowerCase();
        ArrayList<Video> result = new ArrayList<>();
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            if (video.getTitle().toLowerCase().contains(searchText)) {
                result.add(video);
            }
        }
        return result.toArray(new Video[result.size()]);
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setTabLayout(String tabLayout) {
        this.tabLayout = tabLayout;
    }
}

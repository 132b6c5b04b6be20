/*
 * Builds a scrolling page with a tab's name above its description, both read from the Tab that
 * LVATabUtilities.vidAppTabs holds under tabId. setTabId must be called before the view is made,
 * because onCreateView looks the tab up then. The root carries TAB_CONTAINER_ID, so overlays can
 * be added into it over this tab.
 */
package com.brideno.core;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a tab's name and description.
 */
public class AboutTab extends Fragment {

    private String tabId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BRIDENO", "AboutTab onCreateView - " + tabId);

        // tabId must be a key of vidAppTabs, because tab is used below without a null check.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        // 20dp in pixels: at density 2 this is 40.
        int padding = (int) (20 * LVATabUtilities.getScreenDensity());

        FrameLayout root = new FrameLayout(getActivity());
        root.setId(LVATabUtilities.TAB_CONTAINER_ID);

        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // The bottom adds the tab bar's height so the end of the text can scroll clear of the bar:
        // at density 2 with the 48dp fallback, that is 40 + 96 = 136 px.
        content.setPadding(padding, padding, padding, padding + LVATabUtilities.getTabBarHeight());

        TextView name = new TextView(getActivity());
        name.setText(tab.getName());
        name.setTextColor(Color.rgb(85, 85, 85));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        name.setTypeface(LVATabUtilities.latoRegular);
        // Half the padding below the name spaces it from the description.
        name.setPadding(0, 0, 0, padding / 2);

        TextView description = new TextView(getActivity());
        description.setText(tab.getDescription());
        description.setTextColor(Color.rgb(85, 85, 85));
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setTypeface(LVATabUtilities.latoRegular);

        content.addView(name);
        content.addView(description);
        scrollView.addView(content);
        root.addView(scrollView);
        return root;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}

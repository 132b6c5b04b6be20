/*
 * Builds a scrolling list of the main tabs that come after the first four, with one tappable row
 * per tab, each tagged with that tab's id. A tap is routed through the activity back to
 * handleButtonTouch, which creates the fragment for the tab's template and pushes it onto the
 * displayed tab's child back stack. The list's visibility follows that back stack through a
 * listener registered in onCreate, and again each time the view is made.
 */
package com.brideno.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The fifth page when an app has more than five main tabs: lists the main tabs past the fourth by
 * name. A tap goes through MainActivity.buttonTouchHandler to handleButtonTouch, which shows that
 * tab's screen over the list (back returns to the list).
 */
public class LVATabBarOverflowTab extends Fragment {

    /**
     * Stays null until onCreateView runs, which is why showListOnlyWhenNothingIsOverIt checks it.
     */
    private ScrollView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is hidden while a tab's screen is shown over it, so nothing shows or is touched through
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showListOnlyWhenNothingIsOverIt();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BRIDENO", "LVATabBarOverflowTab onCreateView");
        float density = getResources().getDisplayMetrics().density;

        ArrayList<Tab> mainTabs = new ArrayList<Tab>();
        // Only tabs whose IsMainTab is "1" are kept. loadMainTabsIntoList then puts them in
        // Position order from "1", since a HashMap's iteration order means nothing.
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if (tab.getIsMainTab().equals("1")) {
                mainTabs.add(tab);
            }
        }
        ArrayList<Tab> mainTabsInRightSequence = new ArrayList<Tab>();
        LVATabUtilities.loadMainTabsIntoList(1, mainTabs, mainTabsInRightSequence);

        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        // Starting at index 4 skips the four tabs that have their own pages. Example: seven main
        // tabs at positions 1 to 7 give rows for indices 4, 5 and 6, which are the tabs at
        // positions 5, 6 and 7.
        for (int i = 4; i < mainTabsInRightSequence.size(); i++) {
            Tab tab = mainTabsInRightSequence.get(i);
            TextView row = new TextView(getActivity());
            row.setText(tab.getName());
            // The tag carries the tab id that handleButtonTouch looks up in vidAppTabs.
            row.setTag(tab.getTabId());
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTypeface(LVATabUtilities.latoRegular);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The minimum row height is 56dp, which is 112 px at density 2.
            row.setMinHeight((int) (56 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LVATabUtilities.mainActivity.buttonTouchHandler(v);
                }
            });
            rows.addView(row);

            View divider = new View(getActivity());
            divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            rows.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        list = new ScrollView(getActivity());
        list.addView(rows);

        FrameLayout root = new FrameLayout(getActivity());
        root.setId(LVATabUtilities.TAB_CONTAINER_ID);
        root.setBackgroundColor(Color.WHITE);
        root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This check is needed here as well as in the listener, because the listener fires only
        // when the back stack changes. A view rebuilt while an overlay is still stacked would
        // otherwise show the list under it.
        showListOnlyWhenNothingIsOverIt();
        return root;
    }

    /**
     * Shows the screen of the tab whose id is the touched row's tag, made the way MainActivity
     * makes main tab fragments.
     */
    public void handleButtonTouch(View v) {
        Tab tab = LVATabUtilities.vidAppTabs.get((String) v.getTag());
        Log.d("BRIDENO", "LVATabBarOverflowTab handleButtonTouch - " + tab.getName());
        Fragment fragment;
        // Template "4" gets an about page and "5" a web page; any other id gets a video tab, which
        // also receives the template id.
        if (tab.getTemplateId().equals("4")) {
            fragment = new AboutTab();
            ((AboutTab) fragment).setTabId(tab.getTabId());
        } else if (tab.getTemplateId().equals("5")) {
            fragment = new WebTab();
            ((WebTab) fragment).setTabId(tab.getTabId());
        } else {
            fragment = new VideoTab();
            ((VideoTab) fragment).setTabId(tab.getTabId());
            ((VideoTab) fragment).setTemplateId(tab.getTemplateId());
        }
        // Pushed with tag "SubTab" onto the back stack of fragments[tabBeingDisplayed], inside its
        // TAB_CONTAINER_ID root. When that fragment is this page, the push fires the onCreate
        // listener, which hides the list.
        LVATabUtilities.addFragmentToCurrentFragment(fragment, "SubTab", LVATabUtilities.tabBeingDisplayed);
    }

    private void showListOnlyWhenNothingIsOverIt() {
        if (list != null) {
            // INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
            list.setVisibility(getChildFragmentManager().getBackStackEntryCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}

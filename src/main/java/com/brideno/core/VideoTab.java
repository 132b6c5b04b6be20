/*
 * Shows a tab's items as a scrolling list once every video of that tab has loaded, polling on the
 * main thread until then. Tapping an item adds a fragment over the current one: another VideoTab
 * for a sub-tab, or a VideoDetailScreen for a video. Sub-tab lists pass down the id of the main
 * tab they belong to, so however deep the nesting goes, a details screen is always given that main
 * tab. setTabId must be called with an id present in vidAppTabs before the view is created.
 */
package com.brideno.core;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists a tab's items (videos and sub-tabs) in Position order. A sub-tab item opens another
 * VideoTab over this one; a video item opens the VideoDetailScreen.
 */
public class VideoTab extends Fragment {

    /**
     * Key into LVATabUtilities.vidAppTabs for the tab whose items are listed.
     */
    private String tabId;
    private String templateId;
    // The main tab this list is shown in. Only set on sub-tab lists, which are overlays.
    private String mainTabId;

    /**
     * Bound to the main looper, so each polling step runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so onDestroyView can cancel whichever poll is still pending.
     */
    private Runnable waitForVideos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BRIDENO", "VideoTab onCreateView - " + tabId);

        final FrameLayout root = new FrameLayout(getActivity());
        // Gives the root the shared tab-container id used by this list and by the overlays added
        // above it.
        root.setId(LVATabUtilities.TAB_CONTAINER_ID);
        if (mainTabId != null) {
            // A sub-tab list covers the list below it and takes its touches
            root.setBackgroundColor(Color.WHITE);
            root.setClickable(true);
        }

        final ProgressBar spinner = new ProgressBar(getActivity());
        root.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Looked up once; if tabId is not in the map, this is null and the first poll throws.
        final Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        waitForVideos = new Runnable() {
            @Override
            public void run() {
                // Checked again every 250 ms; because the first check runs straight away below, an
                // already-loaded tab shows its list without delay.
                if (tab.allVideosAreLoaded()) {
                    root.removeView(spinner);
                    // Index 0 keeps the list below any overlay already added to this container
                    root.addView(createList(tab), 0);
                } else {
                    handler.postDelayed(this, 250);
                }
            }
        };
        waitForVideos.run();

        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops the polling, which would otherwise go on and add a list to a root no longer on
        // screen.
        handler.removeCallbacks(waitForVideos);
        super.onDestroyView();
    }

    private ListView createList(Tab tab) {
        // The same list backs both the adapter and the click listener, so a clicked position
        // always indexes the row that was shown.
        final ArrayList<TabItem> items = tab.getItemList();
        final float density = LVATabUtilities.getScreenDensity();

        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps the last row from sitting under the tab bar
        listView.setPadding(0, 0, 0, LVATabUtilities.getTabBarHeight());
        listView.setClipToPadding(false);

        listView.setAdapter(new ArrayAdapter<TabItem>(getActivity(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row already has its views, so only the first call per row builds
                // them; the code then finds them by child index (thumbnail 0, texts 1, title and
                // running time inside texts).
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    // 10 dp; at density 2 this is 20 px on each side.
                    int padding = (int) (10 * density);
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(padding, padding, padding, padding);

                    ImageView thumbnail = new ImageView(getContext());
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumbnail.setBackgroundColor(Color.rgb(221, 221, 221));
                    // 112 by 63 dp, a 16:9 box for the thumbnail.
                    row.addView(thumbnail, new LinearLayout.LayoutParams((int) (112 * density), (int) (63 * density)));

                    LinearLayout texts = new LinearLayout(getContext());
                    texts.setOrientation(LinearLayout.VERTICAL);
                    texts.setPadding(padding, 0, 0, 0);
                    TextView title = new TextView(getContext());
                    title.setTextColor(Color.rgb(85, 85, 85));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    title.setTypeface(LVATabUtilities.latoRegular);
                    TextView runningTime = new TextView(getContext());
                    runningTime.setTextColor(Color.rgb(153, 153, 153));
                    runningTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    runningTime.setTypeface(LVATabUtilities.latoRegular);
                    texts.addView(title);
                    texts.addView(runningTime);
                    // Width 0 with weight 1 lets the text column take all the width left after the
                    // thumbnail.
                    row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }

                TabItem item = getItem(position);
                ImageView thumbnail = (ImageView) row.getChildAt(0);
                LinearLayout texts = (LinearLayout) row.getChildAt(1);
                // The image address is built from the item's app id and thumbnail source;
                // Glide.with(this fragment) ties the load to the fragment's lifecycle.
                Glide.with(VideoTab.this).load("http://images-cdn.example/" + item.getAppId() + "/images/"
                        + item.getThumbnailSource()).centerCrop().into(thumbnail);
                ((TextView) texts.getChildAt(0)).setText(item.getItemNameOrTitle());
                ((TextView) texts.getChildAt(1)).setText(item.getRunningTimeOrNumberOfItemsInSubTabs());
                return row;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TabItem item = items.get(position);
                Log.d("BRIDENO", "VideoTab item clicked - " + item.getType() + " " + item.getChildId());

                // Any type other than "video" is opened as a sub-tab list, using the item's
                // childId as the tab id.
                if (!item.getType().equals("video")) {
                    VideoTab subTab = new VideoTab();
                    subTab.setTabId(item.getChildId());
                    // A nested sub-tab inherits the main tab id: if main tab A lists sub-tab B and
                    // B lists C, both B and C get A.
                    subTab.mainTabId = getMainTabId();
                    // Records the tapped row's position as the shown sub-tab.
                    LVATabUtilities.subTabBeingDisplayed = position;
                    LVATabUtilities.addFragmentToCurrentFragment(subTab, "SubTab", LVATabUtilities.tabBeingDisplayed);
                } else {
                    VideoDetailScreen details = new VideoDetailScreen();
                    // The details screen needs the main tab: it redraws that tab by its position
                    details.tab = LVATabUtilities.vidAppTabs.get(getMainTabId());
                    details.videoId = item.getChildId();
                    LVATabUtilities.addFragmentToCurrentFragment(details, "DetailsScreen", LVATabUtilities.tabBeingDisplayed);
                }
            }
        });

        return listView;
    }

    private String getMainTabId() {
        // Null mainTabId marks a main tab list, which is its own main tab.
        return mainTabId != null ? mainTabId : tabId;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}

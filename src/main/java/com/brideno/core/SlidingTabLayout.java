/*
 * Builds a horizontal strip of text tabs from a ViewPager's adapter and keeps one of them marked
 * as selected. A tap calls the pager's setCurrentItem. Page changes come back through a listener
 * placed on the pager by reflection, and that listener restyles the tabs, scrolls to the selected
 * one and redraws the strip. The strip draws the indicator itself after its children, using
 * selectedPosition and the colorizer. setDistributeEvenly has to be called before setViewPager,
 * which is where the tab layout params are made.
 */
package com.brideno.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * The bottom tab bar: one tab per ViewPager page, titled with the adapter's page title. Tapping a
 * tab shows its page; the selected tab is dark and bold, with an indicator line along its top in
 * the colorizer's colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Asked for a colour at each strip redraw, with the selected position; with no colorizer set,
     * no indicator is drawn.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Both sizes are in dp and pass through dp() before use.
     */
    private static final int TAB_HEIGHT_DP = 48;
    private static final int INDICATOR_HEIGHT_DP = 3;

    /**
     * The scroll view's only child; its children are the TextView tabs, in adapter order, which
     * selectTab relies on when it casts them.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;
    /**
     * Written only by selectTab and read by the strip's dispatchDraw; it is 0 until the first
     * selection.
     */
    private int selectedPosition;

    public SlidingTabLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower than the screen,
        // which the even-distribution weights need.
        setFillViewport(true);
        setBackgroundColor(Color.WHITE);

        tabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // The children are drawn first so the indicator is painted over them.
                super.dispatchDraw(canvas);
                // getChildAt returns null for an out-of-range position, for example before
                // setViewPager adds any tabs, and then nothing is drawn.
                View selectedTab = getChildAt(selectedPosition);
                if (selectedTab != null && tabColorizer != null) {
                    indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
                    // The indicator spans the selected tab's width and runs from the top edge down
                    // INDICATOR_HEIGHT_DP; at density 2 that is 6 px.
                    canvas.drawRect(selectedTab.getLeft(), 0, selectedTab.getRight(), dp(INDICATOR_HEIGHT_DP), indicatorPaint);
                }
            }
        };
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The strip, not this view, paints the indicator, so the strip is the one redrawn.
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clearing first means a second call rebuilds the tabs rather than appending to them.
        tabStrip.removeAllViews();

        // The pager needs its adapter before this call; tab count and titles are read once here
        // and are not updated if the adapter changes later.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setPadding(dp(8), 0, dp(8), 0);
            // With even distribution, width 0 plus weight 1 gives every tab an equal share of the
            // strip; otherwise each tab is as wide as its text.
            tab.setLayoutParams(distributeEvenly
                    ? new LinearLayout.LayoutParams(0, dp(TAB_HEIGHT_DP), 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(TAB_HEIGHT_DP)));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab's position is looked up at click time rather than captured, so it
                    // matches the strip's current order.
                    SlidingTabLayout.this.viewPager.setCurrentItem(tabStrip.indexOfChild(v));
                }
            });
            tabStrip.addView(tab);
        }

        // support-v4 r7's ViewPager holds a single public OnPageChangeListener, which MainActivity
        // uses. The tab bar follows the pages through the pager's second (internal) listener slot,
        // so both are told of every page change.
        ViewPager.OnPageChangeListener tabListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        // If the lookup or call throws, the error is only logged; the bar then shows only the
        // selection made by the selectTab call below and does not follow later page changes.
        try {
            Method setInternal = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener", ViewPager.OnPageChangeListener.class);
            setInternal.setAccessible(true);
            setInternal.invoke(viewPager, tabListener);
        } catch (Exception e) {
            Log.d("BRIDENO", "SlidingTabLayout could not listen to page changes", e);
        }
        // Marks the pager's current page at once, since no page-change event fires for it.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Restyles every tab rather than just the old and new ones, so no record of the previous
     * selection is needed.
     */
    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(Color.parseColor(selected ? "#333333" : "#999999"));
            tab.setTypeface(LVATabUtilities.latoRegular, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        View selectedTab = tabStrip.getChildAt(position);
        if (selectedTab != null) {
            // Scrolls so the selected tab's left edge is at the start of the visible area, as far
            // as the scroll range allows.
            smoothScrollTo(selectedTab.getLeft(), 0);
        }
        // Redraws the strip so dispatchDraw moves the indicator to the new selectedPosition.
        tabStrip.invalidate();
    }

    private int dp(int value) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 and becomes 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

/*
 * Builds each chapter row in code: a horizontal LinearLayout with a title TextView that takes the
 * spare width and a time TextView after it. getView builds a row only when the list hands in no
 * recycled view. It then fills the two children by index for the chapter at position, so both
 * steps rely on the children's order. Screen size and colour come in through the constructor, and
 * the font comes from LVATabUtilities.
 */
package com.brideno.core;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row per chapter: its title, and its entry time (VideoEntryTime seconds) as m:ss in the
 * highlight colour.
 */
public class ChaptersArrayAdapter extends ArrayAdapter<Chapter> {

    private final Activity activity;
    private final int screenWidth;
    private final int screenHeight;
    private final int highlightColor;
    // Kept as given; nothing in this build reads it
    private final boolean showThumbnails;

    public ChaptersArrayAdapter(Activity activity, ArrayList<Chapter> chapters, int screenWidth, int screenHeight,
                                int highlightColor, boolean showThumbnails) {
        // Resource id 0 is passed because getView builds its rows itself and never inflates a
        // layout.
        super(activity, 0, chapters);
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.highlightColor = highlightColor;
        this.showThumbnails = showThumbnails;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast holds because this adapter only hands out
        // LinearLayout rows.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Margins scale with the screen: 4% of its width at the sides, 2% of its height above and below
            row.setPadding((int) (0.04 * screenWidth), (int) (0.02 * screenHeight),
                    (int) (0.04 * screenWidth), (int) (0.02 * screenHeight));

            TextView title = new TextView(activity);
            title.setTextColor(Color.rgb(85, 85, 85));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(LVATabUtilities.latoRegular);
            // Width 0 with weight 1 lets the title fill whatever the time text leaves, which
            // pushes the time to the right edge.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView entryTime = new TextView(activity);
            entryTime.setTextColor(highlightColor);
            entryTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            entryTime.setTypeface(LVATabUtilities.latoRegular);
            row.addView(entryTime);
        }

        Chapter chapter = getItem(position);
        // Example: "125" gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, shown as "2:05"
        // thanks to the %02d padding.
        int seconds = Integer.parseInt(chapter.getVideoEntryTime());
        ((TextView) row.getChildAt(0)).setText(chapter.getTitle());
        ((TextView) row.getChildAt(1)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        return row;
    }
}

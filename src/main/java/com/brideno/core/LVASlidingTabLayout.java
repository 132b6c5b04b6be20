package com.brideno.core;

import android.content.Context;

/**
 * The legacy path's name for the tab bar; it is the same thing as SlidingTabLayout.
 */
public class LVASlidingTabLayout extends SlidingTabLayout {

    public LVASlidingTabLayout(Context context) {
        super(context);
    }
}

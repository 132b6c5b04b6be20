package com.brideno.core;

import android.app.Fragment;

/**
 * Legacy path only (the "Video With Chapter List" tab type, not reachable in this build).
 * MainActivity fills these fields directly.
 */
public class LVASingleVideoTab extends Fragment {

    public static LVAVideo singleVideoToDisplay;

    public int titleBackgroundHEX;
    public int titleFontHEX;
    public int descriptionBackgroundHEX;
    public int descriptionFontHEX;
    public int runningTimeBackgroundHEX;
    public int runningTimeFontHEX;
    public int tabNumber;
    public int subTabNumber;
    public int subSubTabNumber;
    public int videoPosition;
}

package com.brideno.core;

import android.app.Fragment;

/**
 * Base of the overlay screens (PurchaseScreen, VideoDetailScreen): holds the button colour the
 * caller hands in.
 */
public class LVAFragment extends Fragment {

    public int buttonHEX;
}

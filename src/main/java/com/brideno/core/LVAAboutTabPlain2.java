package com.brideno.core;

import android.app.Fragment;

/**
 * Legacy path only (the "AboutTabPlain" tab type, not reachable in this build).
 */
public class LVAAboutTabPlain2 extends Fragment {

    int position;

    public void setPosition(int position) {
        this.position = position;
    }
}

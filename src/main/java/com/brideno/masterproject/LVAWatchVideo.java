/*
 * Plays one video full screen in a VideoView with the platform's media controls. It takes the
 * first usable URL from the intent in HD, SD, LD order. It turns the start time from seconds into
 * milliseconds, seeks there, then starts playback.
 */
package com.brideno.masterproject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The player: streams (or plays the downloaded file of) the best of the HD, SD and LD URLs it is
 * given, starting at EXTRA_VIDEO_IN_TIME seconds.
 */
public class LVAWatchVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String url = intent.getStringExtra("com.brideno.EXTRA_VIDEO_TITLE_HD");
        if (isMissing(url)) url = intent.getStringExtra("com.brideno.EXTRA_VIDEO_TITLE_SD");
        if (isMissing(url)) url = intent.getStringExtra("com.brideno.EXTRA_VIDEO_TITLE_LD");
        String inTime = intent.getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
        // A missing or blank time starts at 0. "95" becomes 95000 ms and "1.5" becomes 1500 ms,
        // with any fraction of a millisecond cut off by the int cast.
        int inTimeMs = (inTime == null || inTime.trim().isEmpty()) ? 0 : (int) (Double.parseDouble(inTime.trim()) * 1000);
        Log.d("BRIDENO", "LVAWatchVideo playing " + url + " from " + inTimeMs + " ms");

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url));
        videoView.seekTo(inTimeMs);
        videoView.start();
    }

    /**
     * The literal text "null" counts as missing too, so an extra holding it falls through to the
     * next quality.
     */
    private static boolean isMissing(String url) {
        return url == null || url.isEmpty() || url.equals("null");
    }
}

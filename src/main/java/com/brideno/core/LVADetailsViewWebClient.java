package com.brideno.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the details screen's description WebView: the description stays in the WebView and
 * a tapped link opens outside the app through the activity.
 */
public class LVADetailsViewWebClient extends WebViewClient {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("BRIDENO", "LVADetailsViewWebClient opening link - " + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}

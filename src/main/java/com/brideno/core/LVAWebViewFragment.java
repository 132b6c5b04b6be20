package com.brideno.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Legacy path only (the "Website" tab type, not reachable in this build): a WebView on the URL in
 * the tab's legacy properties. MainActivity.onBackPressed steps back through its history.
 */
public class LVAWebViewFragment extends Fragment {

    int tabNumber;
    private WebView webView;

    public void setTabNumber(int tabNumber) {
        this.tabNumber = tabNumber;
    }

    /** The WebView made in onCreateView, or null before the view exists. */
    public WebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Links open in this WebView, so it has a history for the back button.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(LVATabUtilities.getTabProperties(tabNumber, -1, -1).get("URL"));
        return webView;
    }
}

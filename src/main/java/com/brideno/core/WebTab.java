package com.brideno.core;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView on the URL in the tab's properties (key "URL"). Links stay inside the WebView.
 */
public class WebTab extends Fragment {

    private String tabId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = LVATabUtilities.vidAppTabs.get(tabId).getProperties().get("URL");
        Log.d("BRIDENO", "WebTab onCreateView - " + tabId + " " + url);

        FrameLayout root = new FrameLayout(getActivity());
        root.setId(LVATabUtilities.TAB_CONTAINER_ID);

        WebView webView = new WebView(getActivity());
        // Without a client, a link tap would hand the URL to the browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        FrameLayout.LayoutParams webViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the bottom of the page clear of the tab bar
        webViewLP.bottomMargin = LVATabUtilities.getTabBarHeight();
        root.addView(webView, webViewLP);
        return root;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}

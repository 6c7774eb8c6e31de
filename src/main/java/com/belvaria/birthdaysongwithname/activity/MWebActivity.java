/*
 * Fills the screen with a WebView that loads the "url" extra with JavaScript turned on. Back steps
 * through the page history and only leaves the screen once none is left.
 */
package com.belvaria.birthdaysongwithname.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra inside the app, for devices with no browser that offers
 * custom tabs.
 */
public class MWebActivity extends BaseMainActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Links stay inside this screen instead of leaving for another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // canGoBack is false on the first page loaded, so Back then closes the activity as usual.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows an about page in a WebView, or an error text instead when the inherited isNetworkConnected
 * check fails. A boolean intent extra picks which of two remote pages is loaded. A WebViewClient
 * drives a loader overlay: it is shown when a page starts and hidden when the page finishes or an
 * error is reported.
 */
package com.selvovia.android.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.selvovia.android.R;

public class AboutAcitivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A missing extra reads as false, so the general about page is loaded.
        Boolean fromWhatsWeb = getIntent().getBooleanExtra("FromWhatsWeb", false);

        // When offline no URL is loaded, so no client callbacks fire and loader_layout keeps the
        // visibility the layout gives it.
        if (super.isNetworkConnected()) {

            if (fromWhatsWeb)
                webView.loadUrl("http://www.vendor.example/app/WhatsWeb/about.html");
            else
                webView.loadUrl("http://www.vendor.example/app/About.html");

            findViewById(R.id.story_error_text).setVisibility(View.GONE);
        } else {
            findViewById(R.id.story_error_text).setVisibility(View.VISIBLE);
        }

        webView.setKeepScreenOn(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.loader_layout).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                findViewById(R.id.loader_layout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hiding the loader on errors as well stops it from staying on screen after a
                // failed load.
                findViewById(R.id.loader_layout).setVisibility(View.GONE);
            }
        });
    }
}

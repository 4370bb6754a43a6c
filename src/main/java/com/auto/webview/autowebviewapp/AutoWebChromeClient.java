/*
 * Mirrors a WebView's load progress onto a supplied progress bar and hands the page URL to the
 * listener when progress reaches exactly 100, before the superclass handler runs; it also grants
 * every geolocation prompt without asking the user.
 */
package com.auto.webview.autowebviewapp;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class AutoWebChromeClient extends WebChromeClient {
    private ProgressBar progressBar;
    LoadActionListener loadActionListener;

    public AutoWebChromeClient(ProgressBar progressBar, LoadActionListener loadActionListener)
    {
        this.progressBar = progressBar;
        this.loadActionListener = loadActionListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        if (newProgress == 100)
            loadActionListener.onLoadSuccess(view.getUrl());
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The arguments are origin, allow and retain: access is allowed, but false for retain
        // means the grant is not remembered for later sessions.
        callback.invoke(origin, true, false);
    }
}

/*
 * Callbacks through which the WebView client reports a page load's success or failure to the
 * screen.
 */
package com.auto.webview.autowebviewapp;

public interface LoadActionListener
{
    public void onLoadSuccess(String url);
    public void onLoadFailure(String url);
}

/*
 * An empty WebView subclass whose (Context, AttributeSet) constructor lets layouts inflate it.
 */
package com.auto.webview.autowebviewapp;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AutoWebView extends WebView {
    public AutoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

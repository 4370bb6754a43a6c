/*
 * Routes every link tapped in the WebView. Site-domain URLs are reloaded in place with a Referer
 * header, while tel:, mailto: and other web links are handed to outside apps. Page start and
 * finish drive the progress bar, and load errors are passed to the LoadActionListener, which shows
 * the failure screen. All URL classification comes from Helper, so changing which hosts stay
 * in-app means changing Helper.
 */
package com.auto.webview.autowebviewapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.HashMap;
import java.util.Map;

public class AutoWebViewClient extends WebViewClient {
    private ProgressBar progressBar;
    private Map<String, String> extraHeaders;
    private WebBackForwardList backList;
    private Context context;
    LoadActionListener  loadActionListener;


    public AutoWebViewClient(ProgressBar progressBar, Context context, LoadActionListener loadActionListener)
    {
        this.loadActionListener = loadActionListener;
        this.progressBar = progressBar;
        this.context = context;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Site domains are tested before isHttpLink, so site web links stay in the app and only
        // other web links leave it.
        if (Helper.isAutoDomain(url)) {
            // A thank-you page is reported as an ad conversion each time a link to it is followed,
            // before the page loads.
            if (Helper.isThankYouPage(url))
            {
                AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(),
                        "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00",
                        true);
            }
            backList = view.copyBackForwardList();
            // An index of -1 means the WebView has no history yet, so there is no current page to
            // send as Referer.
            if (backList.getCurrentIndex() == -1) {
                view.loadUrl(url);
            } else {
                // Pass the current page as referer for in-app navigation
                extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", backList.getCurrentItem().getUrl());
                view.loadUrl(url, extraHeaders);
            }
        } else if (Helper.isPhoneLink(url)) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // With no app to handle the intent, the exception is swallowed and the tap does
            // nothing.
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        } else if (Helper.isEmailLink(url)) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        } else if (Helper.isHttpLink(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        }
        // Returning true means the WebView never loads a URL on its own: every load above is
        // started explicitly, and a URL matching no branch is dropped.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadActionListener.onLoadFailure(failingUrl);
    }







}

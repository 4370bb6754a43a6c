/*
 * Hosts the app's single WebView screen. It wires up the WebView, its clients and its settings,
 * then loads either a site URL from a VIEW intent or the home page. It switches between the
 * splash, failure and web views as the WebView client reports load results through
 * LoadActionListener. The flags firstAppLoad, failurePageShowing and shouldDisplayWebView together
 * decide what a successful load reveals, and the retry button and back key set
 * shouldDisplayWebView so that recovery brings the WebView back.
 */
package com.auto.webview.autowebviewapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements LoadActionListener{
    AutoWebView webView;
    ProgressBar progressBar;
    Context context;
    WebSettings webSettings;
    String failedUrl;
    FrameLayout failurePage;
    FrameLayout splashScreen;

    Button retryFailurePage;
    static final String ACCOUNT_CONVERSION_ID = "YOUR_ACCOUNT_ID";
    /**
     * Stays true until a load succeeds while no recovery is pending; while it is true, a failure
     * also hides the splash screen.
     */
    boolean firstAppLoad = true;
    boolean failurePageShowing = false, isTablet;
    /**
     * Set by a retry or back navigation; onLoadSuccess swaps the failure page out only when this
     * flag and failurePageShowing are both set.
     */
    boolean shouldDisplayWebView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        webView = findViewById(R.id.mainWebView);
        progressBar = findViewById(R.id.progressBar);
        failurePage = findViewById(R.id.failure_frame);
        splashScreen = findViewById(R.id.splash_screen);
        retryFailurePage = failurePage.findViewById(R.id.retry_button);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Phones are locked to portrait with no vertical scroll bar, while tablets keep both.
        if (! isTablet)
        {
            webView.setVerticalScrollBarEnabled(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        retryFailurePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (isConnected)
                {
                    shouldDisplayWebView = true;
                    // failedUrl is set by onLoadFailure before the failure page, and with it this
                    // button, becomes visible. A failed /search URL is left through history
                    // instead of being reloaded when history allows.
                    if (failedUrl.contains("/search") && webView.canGoBack())
                        webView.goBack();
                    else
                        webView.loadUrl(failedUrl);
                }
                else
                {
                    Toast.makeText(context,"No internet connection detected!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        webView.setWebViewClient(new AutoWebViewClient(progressBar, this, this));
        webView.setWebChromeClient(new AutoWebChromeClient(progressBar, this));
        webSettings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);

        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.e("REM_DBUG","Console debug enabled");
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUserAgentString("Android WebView");



        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            // Blocks http subresources on https pages; before Lollipop the setting is left at the
            // platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());

        Intent intent = getIntent();
        // A VIEW intent opens its URL only if it is an http or https link to the site; anything
        // else, including a missing action or data, falls back to the home page.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)
                && isSiteUrl(intent.getDataString()))
            webView.loadUrl(intent.getDataString());
        else
            webView.loadUrl("https://www.dealer.example");

    }

    private static boolean isSiteUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) return false;
        // The scheme is compared case-insensitively and the host is lowercased, then it gets the
        // same exact-or-subdomain test that Helper.isAutoDomain applies.
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) return false;
        host = host.toLowerCase(Locale.US);
        return host.equals("dealer.example") || host.endsWith(".dealer.example")
                || host.equals("staging-dealer.example") || host.endsWith(".staging-dealer.example");
    }

    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so reporting is re-enabled each time the screen returns to the
        // foreground.
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(this, ACCOUNT_CONVERSION_ID);
    }

    @Override
    public void onLoadFailure(String failedUrl) {
        this.failedUrl = failedUrl;
        failurePage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        failurePageShowing = true;
        shouldDisplayWebView = false;
        // On the first load the splash still covers the screen, so it must be hidden for the
        // failure page to be seen.
        if(firstAppLoad)
        {
            splashScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadSuccess(String url) {
        if (failurePageShowing && shouldDisplayWebView) {
            failurePage.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            shouldDisplayWebView = false;
            failurePageShowing = false;

        } else if (firstAppLoad) {
            webView.setVisibility(View.VISIBLE);
            splashScreen.setVisibility(View.GONE);
            firstAppLoad = false;
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackNavigated = true;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            // Back is consumed while WebView history remains; only when no history is left does
            // the key fall through to the default activity handling.
            if (webView.canGoBack())
            {
                // Setting the flag lets a back press from the failure page restore the WebView
                // once the previous page loads.
                shouldDisplayWebView = true;
                webView.goBack();
            }
            else
                isBackNavigated = super.onKeyDown(keyCode, event);
        }
        else
            isBackNavigated = super.onKeyDown(keyCode, event);
        return isBackNavigated;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}

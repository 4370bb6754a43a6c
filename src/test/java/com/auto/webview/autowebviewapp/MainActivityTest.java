/*
 * Drives MainActivity under Robolectric to pin down its behaviour: which URL loads at launch or
 * from a deep link, how links are routed in the WebView or to other apps, and how the progress
 * bar, splash, failure page and retry react to load callbacks. It also covers the back key,
 * rotation, geolocation and the ad reporting calls. Each test first calls launch or deepLink,
 * which build and set up the activity and cache its shadow WebView, WebViewClient and chrome
 * client in fields, so no field may be read before that. The log-tag checks work because the
 * stubbed ad SDK only writes to the log.
 */
package com.auto.webview.autowebviewapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL expected at launch and after any rejected deep link; in-site URLs are built by
     * appending paths to it.
     */
    static final String HOME = "https://www.dealer.example";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowWebView web;
    WebViewClient client;
    AutoWebChromeClient chrome;

    void start(Intent intent) {
        // setup() runs create, start and resume, so the first loadUrl and the resume-time usage
        // report have already happened when the fields are read.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
        client = web.getWebViewClient();
        // Throws ClassCastException if the activity installs any other chrome client.
        chrome = (AutoWebChromeClient) web.getWebChromeClient();
    }

    void launch() {
        // The manifest's launcher intent carries no data URI, so the activity falls back to HOME.
        start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.auto.webview.autowebviewapp"));
    }

    void deepLink(String url) {
        // A null URL gives a VIEW intent with no data, which deepLink_opensSiteLinksOnly expects
        // to load HOME.
        start(url == null ? new Intent(Intent.ACTION_VIEW) : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Test
    public void launch_loadsHomeBehindSplash_phoneLocksPortrait() {
        launch();
        assertEquals(HOME, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.splashScreen.getVisibility());
        assertNotEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.failurePage.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.webView.isVerticalScrollBarEnabled());
        assertTrue(ShadowLog.getLogsForTag("REM_DBUG").isEmpty());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webSettings.getMixedContentMode());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void launch_onTablet_keepsOrientationAndScrollbar() {
        launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(activity.webView.isVerticalScrollBarEnabled());
    }

    @Test
    public void deepLink_opensSiteLinksOnly() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cars.staging-dealer.example/x"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        launch();
        // Resolves against the manifest intent filters: this host matches exactly one activity,
        // while another host matches none.
        assertEquals(1, activity.getPackageManager().queryIntentActivities(view, 0).size());
        assertTrue(activity.getPackageManager().queryIntentActivities(view.setData(Uri.parse("https://other.example/")), 0).isEmpty());
        deepLink("https://cars.dealer.example/used?id=1");
        assertEquals("https://cars.dealer.example/used?id=1", web.getLastLoadedUrl());
        // A host that only begins with the site name, a non-HTTP scheme and a missing URI are all
        // rejected and load HOME.
        for (String url : new String[] {"https://dealer.example.other.com/", "ftp://dealer.example/", null}) {
            deepLink(url);
            assertEquals(HOME, web.getLastLoadedUrl());
        }
    }

    @Test
    public void inSiteLink_loadsInWebViewWithReferer() {
        launch();
        // True means the activity took the URL itself and loaded it in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, HOME + "/cars"));
        assertEquals(HOME + "/cars", web.getLastLoadedUrl());
        // With empty history there is no previous page, so no extra headers are sent; once
        // HOME/cars is in history it becomes the Referer.
        assertNull(web.getLastAdditionalHttpHeaders());
        web.pushEntryToHistory(HOME + "/cars");
        client.shouldOverrideUrlLoading(activity.webView, HOME + "/cars/1");
        assertEquals(HOME + "/cars/1", web.getLastLoadedUrl());
        assertEquals(HOME + "/cars", web.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void thankYouPage_reportsConversion() {
        launch();
        client.shouldOverrideUrlLoading(activity.webView, HOME + "/cars");
        assertTrue(ShadowLog.getLogsForTag("AdWordsConversion").isEmpty());
        client.shouldOverrideUrlLoading(activity.webView, HOME + "/contact_thanks");
        assertEquals(1, ShadowLog.getLogsForTag("AdWordsConversion").size());
    }

    @Test
    public void outsideLinks_startMatchingApps() {
        launch();
        // tel goes to the dialer and mailto to SENDTO; another host goes to a VIEW intent, even
        // when the site name appears only in its query. Each intent keeps the original URL as its
        // data.
        String[][] cases = {{"tel:5551234", Intent.ACTION_DIAL}, {"mailto:sales@x.example", Intent.ACTION_SENDTO},
                {"https://maps.other.example/", Intent.ACTION_VIEW}, {"https://x.example/?dealer.example", Intent.ACTION_VIEW}};
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, c[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[1], started.getAction());
            assertEquals(c[0], started.getDataString());
        }
        client.shouldOverrideUrlLoading(activity.webView, "intent://x");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(HOME, web.getLastLoadedUrl());
        // From here Robolectric throws when no activity resolves a started intent; every case must
        // still return true, so the activity is expected to absorb the missing handler.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String[] c : cases)
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, c[0]));
    }

    @Test
    public void progress_followsPageLoad() {
        launch();
        client.onPageStarted(activity.webView, HOME, null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(0, activity.progressBar.getProgress());
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        client.onPageFinished(activity.webView, HOME);
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void loadSuccess_firstLoadHidesSplash() {
        launch();
        // Progress 100 reaches onLoadSuccess through the chrome client, which on the first load
        // swaps the splash for the WebView.
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.splashScreen.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void loadFailure_onFirstLoadShowsFailurePage_retryShowsPageAgain() {
        launch();
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; a failure on the first load skips the
        // splash and goes straight to the failure page.
        client.onReceivedError(activity.webView, -2, "offline", HOME + "/cars");
        assertEquals(View.GONE, activity.splashScreen.getVisibility());
        assertEquals(View.VISIBLE, activity.failurePage.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        // Retry reloads the failing URL, not HOME, and the next completed load hides the failure
        // page again.
        activity.retryFailurePage.performClick();
        assertEquals(HOME + "/cars", web.getLastLoadedUrl());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.failurePage.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void retry_fromSearchGoesBack_offlineShowsToast() {
        launch();
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(HOME + "/search?q=suv");
        // When the failing URL is a search page, retry goes back in history instead of reloading
        // it.
        client.onReceivedError(activity.webView, -2, "offline", HOME + "/search?q=suv");
        activity.retryFailurePage.performClick();
        assertEquals(1, web.getGoBackInvocations());
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // With no active network, retry only shows a toast, so the goBack count stays at 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.retryFailurePage.performClick();
        assertEquals("No internet connection detected!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void backKey_goesBackInHistoryElseLeaves() {
        launch();
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(HOME + "/cars");
        // With two history entries the first press goes back; the second press is expected to
        // finish the activity.
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    void pressBack() {
        // Sends a full press, down then up, as a real key would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void resume_enablesUsageReporting() {
        launch();
        // setup() has already resumed the activity, so the first AdWordsUsage line must carry the
        // conversion ID.
        assertEquals(MainActivity.ACCOUNT_CONVERSION_ID, ShadowLog.getLogsForTag("AdWordsUsage").get(0).msg);
    }

    @Test
    public void geolocation_isEnabledAndGranted() {
        launch();
        // The cast works because Robolectric backs WebSettings with RoboWebSettings, which exposes
        // the geolocation getters.
        RoboWebSettings settings = (RoboWebSettings) activity.webSettings;
        assertTrue(settings.getGeolocationEnabled());
        assertEquals(activity.getFilesDir().getPath(), settings.getGeolocationDatabasePath());
        String[] granted = new String[1];
        // The callback records the origin only when access is allowed, so HOME here proves the
        // prompt was granted.
        chrome.onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> granted[0] = allow ? origin : null);
        assertEquals(HOME, granted[0]);
    }

    @Test
    public void rotation_keepsPageInPlace() {
        launch();
        chrome.onProgressChanged(activity.webView, 100);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity unless its manifest declares that it handles this
        // change, so assertSame shows the page and hidden splash survive rotation.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals(View.GONE, activity.splashScreen.getVisibility());
    }
}

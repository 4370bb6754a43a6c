/*
 * Static URL tests that AutoWebViewClient uses to decide whether a link stays in the WebView,
 * opens another app or triggers conversion reporting.
 */
package com.auto.webview.autowebviewapp;

import android.net.Uri;

public class Helper {
    public static boolean isThankYouPage(String url) {
        return url.contains("/contact_thanks");
    }

    public static boolean isAutoDomain(String url) {
        String autoDomain = "dealer.example";
        String autoStagingDomain = "staging-dealer.example";
        String host = Uri.parse(url).getHost();
        // A host passes if it equals either domain or ends with a dot plus that domain, so
        // subdomains pass but a host that merely ends in the same letters does not; a URL with no
        // host fails.
        return host != null && (host.equals(autoDomain) || host.endsWith("." + autoDomain)
                || host.equals(autoStagingDomain) || host.endsWith("." + autoStagingDomain));
    }

    public static boolean isPhoneLink(String url) {
        return url.startsWith("tel:");
    }

    public static boolean isEmailLink(String url) {
        return url.startsWith("mailto:");
    }

    public static boolean isHttpLink(String url) {
        return (url.startsWith("http:") || url.startsWith("https:"));
    }
}

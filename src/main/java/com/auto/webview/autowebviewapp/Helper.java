package com.auto.webview.autowebviewapp;

public class Helper {
    public static boolean isThankYouPage(String url) {
        return url.contains("/contact_thanks");
    }

    public static boolean isAutoDomain(String url) {
        CharSequence autoDomain = "dealer.example";
        CharSequence autoStagingDomain = "staging-dealer.example";
        return (url.contains(autoDomain) || url.contains(autoStagingDomain));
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

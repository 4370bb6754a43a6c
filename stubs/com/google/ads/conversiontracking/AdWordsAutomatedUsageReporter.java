// Stand-in for Google's AdWords conversion-tracking SDK, which no registry serves: it only logs the call.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    /**
     * Ignores the context that the real SDK uses.
     */
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("AdWordsUsage", conversionId);
    }
}

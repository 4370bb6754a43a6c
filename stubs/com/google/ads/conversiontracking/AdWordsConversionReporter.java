// Stand-in for Google's AdWords conversion-tracking SDK, which no registry serves: it only logs the report.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        // Ignores context; the real SDK transmits the conversion.
        Log.i("AdWordsConversion", conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}

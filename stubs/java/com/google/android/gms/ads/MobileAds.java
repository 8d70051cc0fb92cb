// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served here):
// initialization completes later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdStandIn.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    public static String getVersion() {
        return "0.0.0 (stand-in)";
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served here):
// the shared work of its full-screen ads. Nothing is drawn; callbacks come later on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdStandIn {

    private AdStandIn() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean hasAdUnitId(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static LoadAdError missingAdUnitId() {
        return new LoadAdError(1, "Missing ad unit id");
    }

    /** Reports ad to the callback when an ad unit id is set, else a LoadAdError. */
    public static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        post(() -> {
            if (hasAdUnitId(adUnitId)) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(missingAdUnitId());
            }
        });
    }

    /** Posts shown, then beforeDismiss (if any), then dismissed. The callback may be null. */
    public static void show(FullScreenContentCallback callback, Runnable beforeDismiss) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        if (beforeDismiss != null) {
            post(beforeDismiss);
        }
        post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served here):
// what a load of a full-screen ad reports.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

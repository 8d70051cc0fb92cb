// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served here):
// the status handed to initialization listeners (it holds nothing here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

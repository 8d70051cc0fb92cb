// Stand-in for the Google consent library (com.google.ads.consent; an ad service, not rebuilt; not served here):
// told the stored consent status after a request.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}

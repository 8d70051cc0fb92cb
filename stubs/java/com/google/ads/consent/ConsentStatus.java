// Stand-in for the Google consent library (com.google.ads.consent; an ad service, not rebuilt; not served here):
// the consent a user gave.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

// Stand-in for the Google consent library (com.google.ads.consent; an ad service, not rebuilt; not served here):
// the form is a plain, not cancelable android.app.AlertDialog listing the options the builder
// enabled; a pick stores the status, closes the dialog and reports it. The privacy URL is not
// opened.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    public static final String PERSONALIZED_OPTION = "Yes, personalized ads";
    public static final String NON_PERSONALIZED_OPTION = "No, non-personalized ads";
    public static final String AD_FREE_OPTION = "Pay for the ad-free version";

    private final Context context;
    private final ConsentFormListener listener;
    private final List<String> options = new ArrayList<>();

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        if (builder.personalizedAds) {
            options.add(PERSONALIZED_OPTION);
        }
        if (builder.nonPersonalizedAds) {
            options.add(NON_PERSONALIZED_OPTION);
        }
        if (builder.adFree) {
            options.add(AD_FREE_OPTION);
        }
    }

    /** Reports onConsentFormLoaded later on the main looper. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Can we use your data to tailor ads for you?")
                .setCancelable(false)
                .setItems(options.toArray(new String[0]), (dialog, which) -> {
                    String option = options.get(which);
                    ConsentStatus status = option.equals(PERSONALIZED_OPTION) ? ConsentStatus.PERSONALIZED
                            : option.equals(NON_PERSONALIZED_OPTION) ? ConsentStatus.NON_PERSONALIZED
                            : ConsentStatus.UNKNOWN;
                    ConsentInformation.getInstance(context).setConsentStatus(status);
                    dialog.dismiss();
                    listener.onConsentFormClosed(status, option.equals(AD_FREE_OPTION));
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedAds;
        private boolean nonPersonalizedAds;
        private boolean adFree;

        /**
         * The privacyPolicyUrl argument is never stored in this stub, while the real builder keeps
         * it to link the policy from the form.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAds = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAds = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}

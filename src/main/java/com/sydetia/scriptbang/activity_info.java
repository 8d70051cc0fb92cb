/*
 * Shows an info screen inside the host activity: onCreateView inflates the layout into root and
 * then calls start, which triggers the host's rewarded ad, adds an optional banner, switches the
 * locale and refills the translated texts. The methods share the root view, so each must run after
 * inflation. setLocale must come before effectTranslationToResource, so the strings it reads come
 * from the newly chosen language. A stored boolean decides whether the banner block is built.
 */
package com.sydetia.scriptbang;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Locale;

public class activity_info extends Fragment {
    /**
     * Assigned in onCreateView before start runs; every lookup in this class goes through it,
     * because getView() is still null until onCreateView returns.
     */
    View root;
    /**
     * Set only when banner ads are enabled, so it stays null otherwise.
     */
    AdView adView;

    public activity_info() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_activity_info, container, false);
        start();
        return root;
    }

    /**
     * The cast requires the host activity to be a HostUI; any other host throws ClassCastException
     * on the first line.
     */
    public void start() {
        ((HostUI) requireActivity()).DisplayRewardedVideoAd();
        loadSmallbanner();
        setLocale(requireActivity());
        effectTranslationToResource();
        TextView appVersionTxtView = root.findViewById(R.id.app_version);
        appVersionTxtView.setText("Version : 5.0.0(50000)");
        Window window = requireActivity().getWindow();
        // Clears the fullscreen flag so the status bar shows while this screen is up.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Button feedBackBtn = root.findViewById(R.id.feedback);
        feedBackBtn.setOnClickListener(v -> {
            String url = "http://m.me/examplepage";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        });
    }

    //Set Language
    public void setLocale(Activity activity) {
        // The language code is read from local storage under the key "lenCode".
        TinyDB tinyDB = new TinyDB(getContext());
        String lenCode = tinyDB.getString("lenCode");
        Locale locale = new Locale(lenCode);
        // setDefault changes the process-wide default locale, not just this screen's.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the host activity's resources in place, so later getString calls through
        // requireContext() return strings in the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    /**
     * The layout was inflated before setLocale ran, so its texts are in the old language; these
     * two views are refilled from resources after the switch.
     */
    public void effectTranslationToResource() {
        Resources res = requireContext().getResources();
        /*Set Text into Text*/
        TextView setProfileTxtView = root.findViewById(R.id.info_txt_1);
        String profileTxt = res.getString(R.string.txt_info_1);
        setProfileTxtView.setText(profileTxt);

        Button feedbackTxtView = root.findViewById(R.id.feedback);
        String feedbackTxt = res.getString(R.string.give_feedback);
        feedbackTxtView.setText(feedbackTxt);
    }

    /**
     * Runs only when the stored "bannerAds" flag is true; it then wraps an "Advertisement" label
     * and a medium-rectangle AdView in a vertical LinearLayout, appends that to layout_adview and
     * starts loading the ad.
     */
    public void loadSmallbanner() {
        TinyDB tinyDB = new TinyDB(getContext());
        boolean enableAds = tinyDB.getBoolean("bannerAds");
        if (enableAds) {
            adconfig config = new adconfig();
            adView = new AdView(requireContext());
            adView.setAdUnitId(config.getBannerAds());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            /*Add Linear Layout Programmatically*/
            LinearLayout layout = new LinearLayout(requireContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.color.ads_back);
            /*Advertisement text*/
            TextView adsMsg = new TextView(requireContext());
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 5 dp to pixels for all four label margins; at density 2.0 this gives 10 px.
            int sp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            adsMsg.setLayoutParams(textParam);
            adsMsg.setTextColor(getResources().getColor(R.color.white));
            adsMsg.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            adsMsg.setText("Advertisement");
            // The cast holds because the params set just above are LinearLayout.LayoutParams,
            // which extend MarginLayoutParams; setMargins edits that same object, so the label
            // gets the margins.
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) adsMsg.getLayoutParams();
            marginParam.setMargins(sp, sp, sp, sp);
            adsMsg.setText("Advertisement");
            layout.addView(adsMsg);
            layout.addView(adView);
            LinearLayout mainLayout = root.findViewById(R.id.layout_adview);
            mainLayout.addView(layout);
            // The completion callback is empty, and the ad request below is sent without waiting
            // for it.
            MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


}

/*
 * Runs one activity around the navigation graph and holds the state its fragments share: the hero
 * kind picked from the menu ("Tank" until one is chosen) and the skin path a fragment stores
 * before skinShow reads it. Picking a kind from the options menu rebuilds heroShow so it reads the
 * new kind. The other menu entries open the gift, update and comments screens. Back presses are
 * dropped until isAvaBack turns true. Each of the two public ad helpers loads a new full-screen ad
 * and shows it once it arrives, and only when the stored "otherAds" flag is on.
 */
package com.sydetia.scriptbang;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Main activity. It hosts the navigation graph (heroShow first), keeps the selected kind and the
 * chosen skin path for the fragments, and shows the full-screen ads they ask for.
 */
public class HostUI extends AppCompatActivity {
    public boolean isShowedOnInHero = false;
    /**
     * While false, the back callback set up in onCreate swallows every back press; AppStart waits
     * for it to turn true as the sign that the main screen is ready.
     */
    public boolean isAvaBack = false;
    public boolean isProduction = true;
    /**
     * Returned by getSel_kind and replaced by a pick from the kind menu group, whose item title
     * becomes the value.
     */
    String sel_kind = "Tank";
    /**
     * Null until setFpath is called; skinShow.start() calls replace on it at once, so it has to be
     * set before skinShow is shown.
     */
    String fpath;
    NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_ui);

        NavHostFragment navHostFragment;
        // A fresh start creates the host fragment; commitNow runs the transaction at once, so the
        // NavController can be taken from it right after.
        if (savedInstanceState == null) {
            navHostFragment = NavHostFragment.create(R.navigation.nav_graph);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, navHostFragment)
                    .setPrimaryNavigationFragment(navHostFragment)
                    .commitNow();
        } else {
            // After recreation the fragment manager restores the host fragment itself, so it is
            // looked up instead of a second one being added.
            navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        }
        navController = navHostFragment.getNavController();

        // Added with the activity as owner, so it is registered after the NavController's own
        // callback and is asked first. While isAvaBack is false the press is dropped; otherwise
        // it is passed on to the default handling (pop the back stack, or finish at the start).
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isAvaBack) {
                    // Turning this callback off for the call lets the dispatcher hand the press to
                    // the next enabled callback instead of back into this one; it is turned on
                    // again so later presses are checked too.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.host_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // TinyDB reads an unset key as false, so the comments entry stays hidden until "isCommt"
        // has been stored as true.
        menu.findItem(R.id.menu_comments).setVisible(new TinyDB(this).getBoolean("isCommt"));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (item.getGroupId() == R.id.group_kind) {
            // A kind's title is the kind itself. The old heroShow is popped so a fresh one reads it.
            sel_kind = item.getTitle().toString();
            navController.navigate(R.id.heroShow, null,
                    new NavOptions.Builder().setPopUpTo(R.id.heroShow, true).build());
            return true;
        } else if (id == R.id.menu_diamond_gift) {
            startActivity(new Intent(this, diamondGift.class));
            return true;
        } else if (id == R.id.menu_update) {
            // The update screen is a destination of the graph, while the gift and comments screens
            // are started as separate activities.
            navController.navigate(R.id.activity_update);
            return true;
        } else if (id == R.id.menu_comments) {
            startActivity(new Intent(this, comment.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getSel_kind() {
        return sel_kind;
    }

    public void setFpath(String fpath) {
        this.fpath = fpath;
    }

    public String getFpath() {
        return fpath;
    }

    public void checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Only a missing or disconnected network shows the toast; nothing is returned, so callers
        // cannot branch on the result.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void DisplayInterstitial() {
        // An unset flag reads false, so no request is made. Nothing is cached: every call loads a
        // new ad, shows it the moment it arrives, and only logs a failed load.
        if (new TinyDB(this).getBoolean("otherAds")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, new adconfig().interAds, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    Log.i("adInfo", "onAdLoaded");
                    interstitialAd.show(HostUI.this);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.e("adInfo", loadAdError.toString());
                }
            });
        }
    }

    public void DisplayRewardedVideoAd() {
        if (new TinyDB(this).getBoolean("otherAds")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, new adconfig().rewardAds, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    Log.e("adInfo", "Ad was loaded.");
                    // The ad is shown right after loading; the reward callback only writes a log
                    // line, so nothing is granted here.
                    rewardedAd.show(HostUI.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Log.e("adInfo", "The user earned the reward.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.e("adInfo", loadAdError.toString());
                }
            });
        }
    }
}

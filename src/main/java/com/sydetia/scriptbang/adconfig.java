/*
 * Holds four ad unit IDs (banner, interstitial, rewarded, app open) as public strings with getters
 * and setters. The constructor fills each with a placeholder text. Callers such as the info screen
 * create a fresh instance for each read, so a setter call on one instance doesn't reach another.
 */
package com.sydetia.scriptbang;

public class adconfig {
    public String bannerAds, rewardAds, interAds, openAds;

    public adconfig() {
        bannerAds = "YOUR_BANNER_AD_UNIT_ID";
        interAds = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        rewardAds = "YOUR_REWARDED_AD_UNIT_ID";
        openAds = "YOUR_APP_OPEN_AD_UNIT_ID";
    }

    public String getBannerAds() {
        return bannerAds;
    }

    public void setBannerAds(String bannerAds) {
        this.bannerAds = bannerAds;
    }

    public String getInterAds() {
        return interAds;
    }

    public void setInterAds(String interAds) {
        this.interAds = interAds;
    }

    public String getRewardAds() {
        return rewardAds;
    }

    public void setRewardAds(String rewardAds) {
        this.rewardAds = rewardAds;
    }

    public String getOpenAds() {
        return openAds;
    }

    public void setOpenAds(String openAds) {
        this.openAds = openAds;
    }
}

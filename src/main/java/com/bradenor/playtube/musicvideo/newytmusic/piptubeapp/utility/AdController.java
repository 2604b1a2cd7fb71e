package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

public class AdController {
    private final Context context;
    private final SettingsStore settings;
    private final ArrayList<AdView> adViews;
    private final int randomSelected, randomStart, randomFinish;
    private final ArrayList<com.facebook.ads.AdView> fbAdViews;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private String interstitialId, bannerId, fbBannerId;
    private boolean adsEnabled = false, fbAdsEnabled = false;

    public AdController (Context context) {
        this.context = context;
        this.adViews = new ArrayList<>();
        settings = new SettingsStore(context);
        randomStart = settings.getRandomStart();
        this.fbAdViews = new ArrayList<>();
        randomSelected = settings.getRandomSelected();
        String appId = settings.getAppId();
        randomFinish = settings.getRandomFinish();

        if (appId != null && !appId.isEmpty()) {
            adsEnabled = true;
            interstitialId = settings.getInterstitialId();
            bannerId = settings.getBannerId();
            MobileAds.initialize(context, appId);
            adRequest = new AdRequest.Builder().build();
        }
        fbBannerId = settings.getFbBannerId();
        if (fbBannerId != null && !fbBannerId.isEmpty()) {
            fbAdsEnabled = true;
        }
    }

    private int randomInt(int min,int max) {
        return new Random().nextInt((max-min)+1)+min;
    }

    private void addAdmobBanner(LinearLayout layout) {
        if (!adsEnabled) {
            layout.setVisibility(View.GONE);
        } else {
            if (!settings.isGhost()) {
                AdView adView = new AdView(context);
                adView.setAdUnitId(bannerId);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.loadAd(adRequest);
                layout.addView(adView);
                adViews.add(adView);
            }
            else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    public void loadInterstitial () {
        if (adsEnabled && !settings.isGhost()) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    return;
                }
            } else {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(interstitialId);
            }
            interstitialAd.loadAd(adRequest);
        }
    }

    public void addAdmobAdaptiveBanner(LinearLayout layout) {
        if (!adsEnabled) {
            layout.setVisibility(View.GONE);
        }
        else {

            if (!settings.isGhost()) {
                AdView adView = new AdView(context);
                adView.setAdUnitId(bannerId);
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.loadAd(adRequest);
                layout.addView(adView);
                adViews.add(adView);
            }
            else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    public void addBanner (LinearLayout layout, AdSize type) {
        if (!settings.isGhost()) {
            if (fbAdsEnabled) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbBannerId, type);
                layout.addView(adView);
                adView.loadAd();
                fbAdViews.add(adView);
            } else {
                addAdmobBanner(layout);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public boolean showInterstitial () {
        if (adsEnabled && !settings.isGhost()) {
            int num = randomInt(randomStart, randomFinish);
            if (num != randomSelected) {
                return false;
            }
            else {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.loadAd(adRequest);
                    return true;
                }
                else {
                    loadInterstitial();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public void resumeAds() {
        if (adViews.size() > 0) {
            for (int i=0; i<adViews.size(); i++){
                AdView adView = adViews.get(i);
                if (adView != null) {
                    adView.resume();
                }
            }
        }
    }

    public void pauseAds() {
        if (adViews.size() > 0) {
            for (int i=0; i<adViews.size(); i++){
                AdView adView = adViews.get(i);
                if (adView != null) {
                    adView.pause();
                }
            }
        }
    }

    public void destroyAds() {
        if (adViews.size() > 0) {
            for (int i=0; i<adViews.size(); i++){
                AdView adView = adViews.get(i);
                if (adView != null) {
                    adView.destroy();
                }
            }
            adViews.clear();
        }

        if (fbAdViews.size() > 0) {
            for (int i=0; i<fbAdViews.size(); i++){
                com.facebook.ads.AdView adView = fbAdViews.get(i);
                if (adView != null) {
                    adView.destroy();
                }
            }
            fbAdViews.clear();
        }
    }
}

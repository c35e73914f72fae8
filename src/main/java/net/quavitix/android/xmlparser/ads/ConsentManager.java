/*
 * Caches at most one AppOpenAd. fetchAd starts a load only when nothing is cached or in flight.
 * AppOpenAdLoadListener reports back through onAdLoaded or by clearing loading. getAppOpenAd
 * empties the cache so isAdAvailable turns false. Both fields are plain, without locking.
 */
package net.quavitix.android.xmlparser.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.application.AbstractApplication;

/**
 * Holds the app-open ad (unit id behind native key 4329): fetches one ad
 * at a time and hands it out once.
 */
public class ConsentManager {

    private AppOpenAd appOpenAd;
    /**
     * True from the start of a load until its listener reports success or failure. It is
     * package-visible so AppOpenAdLoadListener can clear it on failure.
     */
    boolean loading;

    public ConsentManager() {
    }

    /**
     * Called with the status the consent request ended with: fetches an ad under it.
     */
    public void updateConsentStatus(Context context, ConsentStatus status) {
        fetchAd(context, status);
    }

    /**
     * Loads the next app-open ad unless one is cached or loading, or ads are off. A
     * NON_PERSONALIZED status asks for non-personalized ads ("npa"="1").
     */
    public void fetchAd(Context context, ConsentStatus status) {
        // A second call while a load is in flight returns here, so at most one request runs at a
        // time.
        if (isAdAvailable() || loading || AdStatusUtil.isAdDisabled(context)) {
            return;
        }
        String key = AbstractApplication.get(4329);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // Any other status, including UNKNOWN, sends the request without the npa extra.
        if (status == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // Set before load is called, so a fetchAd made during the load returns early.
        loading = true;
        AppOpenAd.load(context, key, builder.build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAdLoadListener(this));
    }

    void onAdLoaded(AppOpenAd ad) {
        loading = false;
        appOpenAd = ad;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Hands the cached ad over for showing; the next fetchAd loads a new one.
     */
    public AppOpenAd getAppOpenAd() {
        // The hand-over happens once: a second call returns null until a new ad has loaded.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        return ad;
    }
}

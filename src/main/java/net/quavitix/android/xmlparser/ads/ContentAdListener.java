/*
 * Failure listener of one content-ad request. It carries every argument of that request, so a
 * retry is rebuilt unchanged except for the platform index. Example: a failure on platform 0
 * starts platform 1, a failure on 1 starts 2, and a failure on 2 ends the chain. So one loadAd
 * makes at most three requests.
 */
package net.quavitix.android.xmlparser.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeContentAdView;

import net.quavitix.android.xmlparser.AdConfig;

/**
 * When a content ad fails to load on one platform, asks the next one (0, 1, 2) with the same
 * arguments; after the last one it gives up.
 */
class ContentAdListener extends AdListener {
    static final int LAST_PLATFORM = 2;

    final int platform;
    final AdConfig adConfig;
    final Context context;
    final NativeContentAdView adView;
    final ViewGroup rootView;
    final ConsentStatus consentStatus;
    final String keyWords;

    ContentAdListener(int platform, AdConfig adConfig, Context context, NativeContentAdView adView,
                      ViewGroup rootView, ConsentStatus consentStatus, String keyWords) {
        this.platform = platform;
        this.adConfig = adConfig;
        this.context = context;
        this.adView = adView;
        this.rootView = rootView;
        this.consentStatus = consentStatus;
        this.keyWords = keyWords;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Each retry builds a new listener with platform + 1, which is what ends the chain after
        // LAST_PLATFORM.
        if (platform < LAST_PLATFORM) {
            NativeContentAds.createAdLoaderBuilder(context, adView, rootView, consentStatus, platform + 1, keyWords, adConfig);
        }
    }
}

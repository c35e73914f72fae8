/*
 * The success side of a content-ad request, holding the ad view and the container the request was
 * made for.
 */
package net.quavitix.android.xmlparser.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import net.quavitix.android.xmlparser.AdConfig;

/**
 * Binds a loaded content ad to its view and puts the view into the container in place of what
 * was there.
 */
class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
    final Context context;
    final NativeContentAdView adView;
    final ViewGroup rootView;
    final AdConfig adConfig;

    ContentAdLoadedListener(Context context, NativeContentAdView adView, ViewGroup rootView, AdConfig adConfig) {
        this.context = context;
        this.adView = adView;
        this.rootView = rootView;
        this.adConfig = adConfig;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        // The ad is bound before the swap, so the view enters the container already filled.
        NativeContentAds.bindNativeAd(context, ad, adView, rootView);
        // This clears whatever stood there, such as an earlier ad. It also detaches adView if an
        // earlier load had added it, since addView throws for a view that still has a parent.
        rootView.removeAllViews();
        rootView.addView(adView);
    }
}

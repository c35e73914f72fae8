package net.quavitix.android.xmlparser.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import net.quavitix.android.xmlparser.AdConfig;
import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.application.AbstractApplication;
import net.quavitix.promotionsdk.R;

/**
 * 显示内容类型广告
 *
 */

class NativeContentAds {

    /**
     * 创建内容类型广告
     *
     * @param context         context
     * @param rootView        root view
     * @param consentStatus   consentStatus
     * @param adStyle         广告样式：1、2 或 3
     * @param currentPlatform 广告平台
     * @param keyWords        广告关键字
     * @param adConfig        ad config
     * @return 内容型广告view
     */
    public static NativeContentAdView createNativeContentAd(
            Context context, ViewGroup rootView,
            final ConsentStatus consentStatus,
            int adStyle,
            int currentPlatform,
            final String keyWords,
            AdConfig adConfig) {
        // Delegates with a null callback, so invokeCallback is never reached through this
        // overload.
        return createNativeContentAd(context, rootView, consentStatus, adStyle, currentPlatform, keyWords, null, adConfig);

    }

    /**
     * 创建内容型广告view
     *
     * @param context            context
     * @param rootView           container
     * @param consentStatus      consentStatus
     * @param adStyle            ad style: 1, 2 or 3
     * @param currentPlatform    请求广告的平台
     * @param keyWords           request key words
     * @param callback           request callback
     * @param adConfig           ad config
     * @return the created native content ad
     */
    public static NativeContentAdView createNativeContentAd(
            Context context, ViewGroup rootView,
            final ConsentStatus consentStatus,
            int adStyle,
            int currentPlatform,
            final String keyWords, NativeContentAdCallback callback,
            AdConfig adConfig) {
        // Style 1 selects the small layout, 2 the big one and 3 the cover one. Any other value
        // leaves layoutId at 0.
        int layoutId = 0;
        if (adStyle == 1) {
            layoutId = R.layout.ad_content;
        } else if (adStyle == 2) {
            layoutId = R.layout.ad_big_content;
        } else if (adStyle == 3) {
            layoutId = R.layout.ad_cover_content;
        }
        // The view is inflated without a parent, so the root's XML layout attributes are not
        // applied. That is why match-parent params are set on the next lines.
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(layoutId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(params);
        // The ad request is issued before the callback runs, so the callback only ever sees a view
        // that is already wired to a loader.
        createAdLoaderBuilder(context, adView, rootView, consentStatus, currentPlatform, keyWords, adConfig);
        if (callback != null) {
            invokeCallback(adView, callback);
        }
        return adView;
    }

    /**
     * Notifies the listener only when both the listener and the view are non-null.
     */
    private static void invokeCallback(NativeContentAdView adView, NativeContentAdCallback nativeContentAdMediaListener) {
        if (nativeContentAdMediaListener != null && adView != null) {
            nativeContentAdMediaListener.onAdViewCreated();
        }
    }

    /***
     * create and request native ad
     * @param context context
     * @param adView your custom view
     * @param rootView root container
     * @param consentStatus consentStatus in euro consumer
     * @param currentPlatform the platform you select
     * @param keyWords the key words you want
     * @param adConfig ad config
     * @return the builder for load ad with presentation
     */
    static AdLoader.Builder createAdLoaderBuilder(
            Context context, final NativeContentAdView adView,
            ViewGroup rootView, final ConsentStatus consentStatus,
            int currentPlatform,
            final String keyWords, AdConfig adConfig) {
        // Platform 1 and 2 each select their own key. Every other value, including 0, falls back
        // to 4324.
        int platformKey = 4324;
        if (currentPlatform == 1) {
            platformKey = 4325;
        } else if (currentPlatform == 2) {
            platformKey = 4326;
        }
        String key = AbstractApplication.get(platformKey);
        AdLoader.Builder builder = new AdLoader.Builder(context, key);
        // The loaded listener must be registered here, before requestAd builds the loader, or it
        // would not be part of the built loader.
        builder.forContentAd(new ContentAdLoadedListener(context, adView, rootView, adConfig));
        requestAd(context, builder, adView, rootView, consentStatus, currentPlatform, keyWords, adConfig);
        return builder;
    }

    private static void requestAd(
            Context context,
            AdLoader.Builder builder, NativeContentAdView adView,
            ViewGroup rootView, ConsentStatus consentStatus,
            int currentPlatform, String keyWords, AdConfig adConfig) {
        // This listener is also set before builder.build() builds the loader. It receives every
        // argument of this request.
        builder.withAdListener(new ContentAdListener(
                currentPlatform, adConfig,
                context, adView,
                rootView, consentStatus, keyWords));
        loadAd(context, consentStatus, keyWords, builder.build());
    }

    /**
     * When ads are disabled, no request is made and the built loader goes unused.
     */
    private static void loadAd(Context context, ConsentStatus consentStatus, String keyWords, AdLoader adLoader) {
        if (!AdStatusUtil.isAdDisabled(context)) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            if (consentStatus != null) {
                // Only a NON_PERSONALIZED status adds the "npa"="1" extra. The status is compared
                // by its string, ignoring case. A null, PERSONALIZED or UNKNOWN status sends the
                // request without it.
                if (consentStatus.toString().equalsIgnoreCase(ConsentStatus.NON_PERSONALIZED.toString())) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
            }

            // Null or empty keywords are left out of the request.
            if (!TextUtils.isEmpty(keyWords)) {
                adBuilder.addKeyword(keyWords);
            }
            adLoader.loadAd(adBuilder.build());
        }
    }

    /**
     * binding the native ad
     * (内容型广告自动化程序的填充)
     *
     * @param ad       the ad data: 广告
     * @param adView   the ad view: 将广告放置的视图
     * @param rootView root view
     */
    static void bindNativeAd(Context context, final NativeContentAd ad,
                             NativeContentAdView adView, ViewGroup rootView) {

        // Some assets are guaranteed to be in every NativeContentAd.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // Each asset view must be registered before the getters below are used, because those
        // getters return what is set here. The casts assume the layout's view types.
        adView.setMediaView(((MediaView) adView.findViewById(R.id.contentad_image)));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = ad.getLogo();

        // GONE rather than INVISIBLE, so a missing logo takes no space. VISIBLE is set explicitly
        // in the other branch so the logo shows whatever the layout's initial visibility is.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
        // Runs only after the ad is attached to the view.
        ad.getVideoController().hasVideoContent();

    }

}

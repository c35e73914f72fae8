package net.quavitix.android.xmlparser.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.application.AbstractApplication;
import net.quavitix.promotionsdk.R;

/**
 * Hosts an app-open ad full screen. It only shows an ad the app-open manager has already cached
 * and never loads one itself.
 */
public class AdPresentationActivity extends Activity {
    // Ad presentation object that will display AppOpen ad.
    private AppOpenAdView adView;

    // The layout to show the AdView.
    private FrameLayout container;

    // Presentation callback responsible for handling callback
    // when the AppOpen ad is opened and closed.
    private AppOpenAdPresentationCallback presentationCallback;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back clears the shown flag, and loadConsent fetches the next ad.
        AbstractApplication.adShown = false;
        loadConsent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the content view.
        setContentView(R.layout.activity_ad_presentation);
        container = (FrameLayout)findViewById(R.id.layout_ad_frame);
        // Create the AppOpenAdView instance.
        adView = new AppOpenAdView(this);
        // If the key is empty, no ad is available, ads are disabled or the app-open ad is skipped,
        // nothing is added and only the empty layout shows.
        showAd();
    }

    /**
     * Fetches the next app-open ad using the current consent status. Like showAd, it does nothing
     * when the key for 4329 is empty.
     */
    final void loadConsent() {
        String key = AbstractApplication.get(4329);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        AbstractApplication.getPromotionHelper().fetchAd(getApplicationContext(), consentInformation.getConsentStatus());
    }

    // Shows an open ad if one is ready.
    private void showAd() {
        String key = AbstractApplication.get(4329);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Check if a new ad is available and present the ad.
        if (AbstractApplication.getPromotionHelper().isAdAvailable()) {
            if (!AdStatusUtil.isAdDisabled((Context) this) && !AdStatusUtil.shouldSkipAppOpenAd((Context) this)) {
                // Set the presentation callback
                presentationCallback = new AppOpenAdCallback(this);
                adView.setAppOpenAd(AbstractApplication.getPromotionHelper().getAppOpenAd());

                // Set presentation callback as a listener for open/close events.
                adView.setAppOpenAdPresentationCallback(presentationCallback);

                // Show the AppOpen ad.
                container.removeAllViews();
                // The container is emptied first so that it holds only this one ad view.
                container.addView(adView);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cleared here so the flag resets even when the activity ends without a back press or
        // close callback.
        AbstractApplication.adShown = false;
        // Clean up resource
        container = null;
        adView = null;
        presentationCallback = null;
    }
}

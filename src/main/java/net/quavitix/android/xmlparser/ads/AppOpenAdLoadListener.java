/*
 * Bridges the app-open load callback to ConsentManager. Success and failure both end the loading
 * state, so a later fetchAd can start a new load.
 */
package net.quavitix.android.xmlparser.ads;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Stores a loaded app-open ad in the manager; a failed load just ends the loading.
 */
class AppOpenAdLoadListener extends AppOpenAd.AppOpenAdLoadCallback {
    final ConsentManager manager;

    AppOpenAdLoadListener(ConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppOpenAdLoaded(AppOpenAd ad) {
        manager.onAdLoaded(ad);
    }

    @Override
    public void onAppOpenAdFailedToLoad(int errorCode) {
        // The error code is dropped; clearing loading is what lets the next fetchAd retry.
        manager.loading = false;
    }
}

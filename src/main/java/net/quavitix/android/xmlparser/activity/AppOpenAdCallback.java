/*
 * Reacts to the app-open ad being closed in AdPresentationActivity. Unless that activity is
 * already finishing, it clears the shared shown flag, has the activity fetch the next ad, then
 * finishes it.
 */
package net.quavitix.android.xmlparser.activity;

import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;

import net.quavitix.android.xmlparser.application.AbstractApplication;

/**
 * Ad 是否打开的回调
 */
class AppOpenAdCallback extends AppOpenAdPresentationCallback {

    final AdPresentationActivity activity;
    AppOpenAdCallback(AdPresentationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppOpenAdClosed() {
        // Close the app open ad container (activity).
        if (activity.isFinishing()) {
            return;
        }
        AbstractApplication.adShown = false;
        activity.loadConsent();
        activity.finish();
    }
}

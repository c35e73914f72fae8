/*
 * AdManager.showAdWithCallback registers this with the Application right after starting the ad
 * screen. Only the destroy callback does anything; the other lifecycle methods are empty to
 * satisfy the interface.
 */
package net.quavitix.android.xmlparser.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.quavitix.android.xmlparser.activity.AdPresentationActivity;

/**
 * Runs a FinishCallback once the ad screen has been destroyed, then stops watching.
 */
class AdFinishWatcher implements Application.ActivityLifecycleCallbacks {
    final Application application;
    final FinishCallback callback;

    AdFinishWatcher(Application application, FinishCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed AdPresentationActivity counts, so the first one to go triggers the
        // callback.
        if (activity instanceof AdPresentationActivity) {
            // Unregistering before calling back means a later ad screen cannot run the same
            // callback again, and the Application no longer holds this watcher.
            application.unregisterActivityLifecycleCallbacks(this);
            callback.onComplete();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

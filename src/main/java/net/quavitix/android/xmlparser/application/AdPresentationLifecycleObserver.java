/*
 * Bridges the process lifecycle to the promotion flow: on each ON_START it calls showPromotion on
 * the context it was built with, which must be an AbstractApplication or the cast throws.
 */
package net.quavitix.android.xmlparser.application;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AdPresentationLifecycleObserver implements LifecycleObserver {
    private static final String TAG = AdPresentationLifecycleObserver.class.getSimpleName();

    private final Context context;

    public AdPresentationLifecycleObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(TAG, "onStart");
        ((AbstractApplication)context).showPromotion();
    }

}

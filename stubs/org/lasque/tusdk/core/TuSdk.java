/*
 * Stand-in for the TuSDK camera and image engine (org.lasque.tusdk, proprietary, not served):
 * only the members the app calls, enough for the app's own code to run.
 */
package org.lasque.tusdk.core;

import android.content.Context;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public final class TuSdk {

    private static Context appContext;

    private TuSdk() {
    }

    /** Binds the engine to the application; the stand-in takes no developer key. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The stand-in's filters need no download, so the manager is ready at once. */
    public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
        if (delegate != null) {
            delegate.onFilterManagerInited(FilterManager.shared());
        }
    }
}

/*
 * Stand-in for the TuSDK camera and image engine (org.lasque.tusdk, proprietary, not served):
 * only the members the app calls, enough for the app's own code to run.
 */
package org.lasque.tusdk.core;

import android.content.Context;

public final class TuSdk {

    private static Context appContext;

    private TuSdk() {
    }

    /** Binds the engine to the application; the stand-in takes no developer key. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}

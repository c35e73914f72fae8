/*
 * Gives the overlay-permission check and settings screen for one vendor ROM. Both lean on
 * RomTypeDetector.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Meizu ROMs, at every API level: checked through app ops, granted in the
 * vendor's own settings screen.
 */
class MeizuOverlayHelper {

    static boolean checkFloatWindowPermission(Context context) {
        return RomTypeDetector.checkAlertWindowOp(context);
    }

    static void applyPermission(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        // Passes this app's package name so the screen concerns this app. If the screen cannot
        // start, startSettings shows a toast.
        intent.putExtra("packageName", activity.getPackageName());
        RomTypeDetector.startSettings(activity, intent);
    }
}

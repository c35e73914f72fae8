/*
 * Gives the overlay-permission check and settings screen for one vendor ROM. Both lean on
 * RomTypeDetector.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on 360 ROMs below API 23: checked through app ops, granted in the vendor's
 * own settings screen.
 */
class Rom360OverlayHelper {

    static boolean checkFloatWindowPermission(Context context) {
        return RomTypeDetector.checkAlertWindowOp(context);
    }

    static void applyPermission(Activity activity) {
        Intent intent = new Intent();
        // Targets a settings activity by its binary class name, where $ marks an inner class of
        // Settings.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        RomTypeDetector.startSettings(activity, intent);
    }
}

/*
 * Gives the overlay-permission check and settings screen for one vendor ROM. Both lean on
 * RomTypeDetector.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on MIUI ROMs below API 23: checked through app ops, granted in the vendor's
 * own settings screen.
 */
class MiuiOverlayHelper {

    static boolean checkFloatWindowPermission(Context context) {
        return RomTypeDetector.checkAlertWindowOp(context);
    }

    static void applyPermission(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        // Names this app under extra_pkgname for the permission editor. If the editor cannot
        // start, the user sees a failure toast instead.
        intent.putExtra("extra_pkgname", activity.getPackageName());
        RomTypeDetector.startSettings(activity, intent);
    }
}

/*
 * Detects the device's ROM from a system property or from Build fields, each check standing alone.
 * It also gives every ROM helper two shared steps: asking app ops whether drawing over other apps
 * is allowed, and starting a vendor settings screen with a fallback toast. Failures are logged
 * under one tag and turned into a negative answer rather than thrown.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells which vendor ROM the device runs, and holds what the ROM helpers share: the app-ops check
 * of the overlay permission and the start of a vendor settings screen.
 */
class RomTypeDetector {
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    static boolean isMiui() {
        // Any value of this property counts as detected. A failed read counts as not set.
        return !getSystemProperty("ro.miui.ui.version.name").isEmpty();
    }

    static boolean isMeizu() {
        // String.valueOf turns a null Build field into text instead of throwing. Locale.ROOT keeps
        // lowercasing the same in every device locale.
        return String.valueOf(Build.DISPLAY).toLowerCase(Locale.ROOT).contains("flyme");
    }

    static boolean isHuawei() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT).contains("huawei");
    }

    static boolean is360() {
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return manufacturer.contains("qiku") || manufacturer.contains("360");
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            Log.e("FloatWindowManager", Log.getStackTraceString(e));
            return "";
        }
    }

    /** Whether app ops allow this app to draw over other apps; true where app ops do not exist. */
    static boolean checkAlertWindowOp(Context context) {
        // AppOpsManager only exists from API 19, so older devices have nothing to check and are
        // taken as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op form of checkOp is looked up by reflection. Any failure there, including
            // a missing method, reads as not allowed.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("FloatWindowManager", Log.getStackTraceString(e));
            return false;
        }
    }

    /** Opens a vendor's overlay settings screen, or says that it could not be opened. */
    static void startSettings(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("FloatWindowManager", Log.getStackTraceString(e));
            Toast.makeText(activity, R.string.enter_setting_fail, Toast.LENGTH_SHORT).show();
        }
    }
}

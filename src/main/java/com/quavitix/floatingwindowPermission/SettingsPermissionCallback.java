/*
 * Handles the answer from the generic explanation dialog. Yes opens the system overlay-permission
 * screen for this app's package with request code 1. No writes a debug log only.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;

class SettingsPermissionCallback implements FloatWindowManager.PermissionCallback {
    final FloatWindowManager manager;
    final WeakReference activityRef;

    SettingsPermissionCallback(FloatWindowManager manager, WeakReference reference)
    {
        this.manager = manager;
        activityRef = reference;
    }

    @Override
    public void onResult(boolean granted)
    {
        if (granted)
        {
            try {
                // The action string is read from Settings by reflection. A missing field or any
                // later exception in this block is caught and logged, and no screen opens.
                String action = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION").get(null)
                        .toString();
                Intent intent = new Intent(action);
                // The data URI names the app's own package, for example "package:com.example.app",
                // so the settings screen opens on this app's entry.
                intent.setData(Uri.parse((new StringBuilder(String.valueOf("package:"))).append(((
                        Activity) activityRef.get()).getPackageName()).toString()));
                ((Activity)activityRef.get()).startActivityForResult(intent, 1);
            }
            catch (Exception exception)
            {
                Log.e("FloatWindowManager", Log.getStackTraceString(exception));
            }
        } else
        {
            Log.d("FloatWindowManager", "user manually refuse OVERLAY_PERMISSION");
        }
    }
}

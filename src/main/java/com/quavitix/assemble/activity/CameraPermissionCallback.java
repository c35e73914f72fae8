/*
 * When the filter manager reports it is initialised, and unless
 * CameraHelper.showAlertIfNotSupportCamera returns true, either requests the camera permission or
 * opens the beauty editor directly.
 */
package com.quavitix.assemble.activity;

import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;

class CameraPermissionCallback implements FilterManager.FilterManagerDelegate {
    final MainActivity activity;

    CameraPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterManagerInited(FilterManager manager) {
        if (activity == null) {
            return;
        }
        if (!CameraHelper.showAlertIfNotSupportCamera(activity)) {
            // The cameraPending flag lets only the first callback act; later callbacks do nothing
            // while the flag stays true.
            if (!activity.cameraPending) {
                activity.cameraPending = true;
                // On API 23 and up a missing grant (anything other than 0) starts a runtime
                // request with code 102, which the activity's permission result callback receives.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 102);
                } else {
                    activity.openBeautyEditor();
                }
            }
        }
    }
}

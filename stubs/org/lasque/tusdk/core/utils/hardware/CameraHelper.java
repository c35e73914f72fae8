/*
 * Stand-in for TuSDK's camera helper (org.lasque.tusdk, not served).
 */
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

public final class CameraHelper {
    private CameraHelper() {
    }

    /** Largest first. */
    public static void sortSizeList(List<Camera.Size> sizes) {
        Collections.sort(sizes, (a, b) -> Integer.compare(b.width * b.height, a.width * a.height));
    }

    /** Tells the user and returns true when the device has no camera. */
    public static boolean showAlertIfNotSupportCamera(Activity activity) {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }
        new AlertDialog.Builder(activity).setMessage("This device has no camera")
                .setPositiveButton(android.R.string.ok, null).show();
        return true;
    }
}

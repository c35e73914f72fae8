/*
 * Reports whether the device has a back, front or any camera by scanning each camera's facing
 * value; below Gingerbread every check reports none.
 */
package com.quavitix.assemble.util;

import android.hardware.Camera;
import android.os.Build;

public class CameraSupport {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * cameraId is compared with CameraInfo.facing, so callers pass a facing constant, not a camera
     * index; one CameraInfo is reused across the loop.
     */
    private static boolean hasCamera(final int cameraId) {
        // Gingerbread introduced Camera.getNumberOfCameras()
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        int n = Camera.getNumberOfCameras();
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, ci);
            if (cameraId == ci.facing) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasAnyCamera() {
        return hasBackCamera() || hasFrontCamera();
    }

    public static boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
}

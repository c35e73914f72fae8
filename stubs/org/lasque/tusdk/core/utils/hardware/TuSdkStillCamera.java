/*
 * Stand-in for TuSDK's still camera (org.lasque.tusdk, not served): no sensor behind it; a
 * capture writes a plain picture of the output size as a JPEG file.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.lasque.tusdk.core.struct.TuSdkSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuSdkStillCamera {
    private CameraConfigs.CameraFacing facing;
    private TuSdkSize outputSize;
    private float regionRatio;
    private boolean capturing;

    public TuSdkStillCamera(CameraConfigs.CameraFacing facing) {
        this.facing = facing == null ? CameraConfigs.CameraFacing.Back : facing;
    }

    /** The preview region: the camera is its own adapter here. */
    public TuSdkStillCamera adapter() {
        return this;
    }

    /** 0 = full screen, 1 = square. */
    public float getRegionRatio() {
        return regionRatio;
    }

    public void setRegionRatio(float regionRatio) {
        this.regionRatio = regionRatio;
    }

    /** Whether the camera in use is the front one. */
    public boolean isFrontFacingCameraPresent() {
        return facing == CameraConfigs.CameraFacing.Front;
    }

    /** Whether the camera in use is the back one. */
    public boolean isBackFacingCameraPresent() {
        return facing == CameraConfigs.CameraFacing.Back;
    }

    public void rotateCamera() {
        facing = isFrontFacingCameraPresent() ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
    }

    public void setOutputSize(TuSdkSize outputSize) {
        this.outputSize = outputSize;
    }

    public void startCameraCapture() {
        capturing = true;
    }

    public void destroy() {
        capturing = false;
    }

    /** Writes the picture into file: the output size (640x480 when none is set), one plain colour. */
    public File capture(File file) throws IOException {
        int w = outputSize != null && outputSize.width > 0 ? outputSize.width : 640;
        int h = outputSize != null && outputSize.height > 0 ? outputSize.height : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(isFrontFacingCameraPresent() ? Color.rgb(230, 190, 170) : Color.rgb(90, 140, 200));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bitmap.recycle();
        return file;
    }
}

/*
 * Stand-in for TuSDK's camera fragment (org.lasque.tusdk, not served): holds the stand-in camera;
 * the capture button writes a picture, to a temporary file or into the album (DCIM/Camera, with
 * a MediaStore row) as the options say, and hands it to the delegate.
 */
package org.lasque.tusdk.impl.components.camera;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCamera;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.IOException;

public class TuCameraFragment extends TuFragment {
    private TuCameraOption option = new TuCameraOption();
    private TuCameraFragmentDelegate delegate;
    private TuSdkStillCamera camera;

    public interface TuCameraFragmentDelegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    void setOption(TuCameraOption option) {
        this.option = option;
    }

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public TuSdkStillCamera getCamera() {
        return camera;
    }

    public CameraConfigs.CameraFlash getDefaultFlashMode() {
        return option.getDefaultFlashMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = new TuSdkStillCamera(option.getAvPostion());
        camera.setOutputSize(option.getOutputSize());
        camera.setRegionRatio(option.getCameraViewRatio());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.startCameraCapture();
        }
    }

    public void onOrientationChanged(InterfaceOrientation orientation) {
    }

    /** Switches between full screen and square. */
    public void handleCameraRatio() {
        if (camera != null) {
            camera.setRegionRatio(camera.getRegionRatio() == 0 ? 1 : 0);
        }
    }

    public void handleSwitchButton() {
        if (camera != null) {
            camera.rotateCamera();
        }
    }

    /** Takes the picture and hands it to the delegate. */
    public void handleCaptureButton() {
        if (camera == null) {
            return;
        }
        String name = "lsq_" + System.currentTimeMillis() + ".jpg";
        TuSdkResult result = new TuSdkResult();
        try {
            if (option.isSaveToTemp()) {
                result.imageFile = camera.capture(new File(requireContext().getCacheDir(), name));
            } else if (option.isSaveToAlbum()) {
                File file = camera.capture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                result.imageSqlInfo = new ImageSqlInfo(file.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e("TuSdk", "capture failed", e);
            if (delegate != null) {
                delegate.onComponentError(this, result, new Error(e));
            }
            return;
        }
        if (delegate != null && !delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }
}

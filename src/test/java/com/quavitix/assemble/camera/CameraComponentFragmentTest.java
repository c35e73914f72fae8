package com.quavitix.assemble.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.LegacyMediaStore;
import com.quavitix.assemble.R;
import com.quavitix.assemble.RoutingSharedPreferences;
import com.quavitix.assemble.activity.PreviewActivity;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraComponentFragmentTest {

    @ClassRule
    public static final LegacyMediaStore LEGACY_MEDIA_STORE = new LegacyMediaStore();


    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** With the 3 s self-timer set, the capture button counts down, shoots and opens the preview. */
    @Test
    public void timerCaptureWritesPictureAndOpensPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        RoutingSharedPreferences prefs = RoutingSharedPreferences.getInstance(app);
        prefs.putValue("radio1", "3");
        prefs.putBoolean("pref_picture", true);
        prefs.putBoolean("pref_camera", false);
        PreferenceStore.setSizeMode(1);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new CameraComponentFragment().configureCamera(home);
        assertNotNull(PreferenceStore.loadSizes(app, "ratio_back_Full"));
        Intent cameraIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TuSdkFragmentActivity.class.getName(), cameraIntent.getComponent().getClassName());
        TuSdkFragmentActivity camera = Robolectric.buildActivity(TuSdkFragmentActivity.class, cameraIntent).setup().get();

        long start = System.currentTimeMillis();
        camera.findViewById(R.id.lsq_captureButton).performClick();
        Intent preview = null;
        while (preview == null && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(app).getNextStartedActivity();
        }

        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File picture = new File(preview.getStringExtra("camera"));
        assertTrue(BitmapFactory.decodeFile(picture.getPath()) != null || picture.length() > 0);
    }

    /** Without a camera the home screen gets no camera screen. */
    @Test
    public void noCameraOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new CameraComponentFragment().configureCamera(home);

        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

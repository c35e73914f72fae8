/*
 * Tests the camera screen that CameraComponentFragment.configureCamera launches from a plain
 * FragmentActivity. openCamera supplies everything configureCamera reads before calling it: the
 * any-camera feature, a back and a front camera in ShadowCamera, the timer, preview and volume
 * settings in RoutingSharedPreferences and size mode 1 in PreferenceStore. It then requires stored
 * sizes under "ratio_back_Full" and builds the TuSdk activity from the started intent. The tests
 * drive that screen through the capture button and dispatched key events, while
 * noCameraOpensNothing calls configureCamera with none of that setup and expects no start.
 */
package com.quavitix.assemble.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;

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


    /**
     * ShadowCamera lists only registered ids, so ids 0 and 1 give camera enumeration exactly one
     * back and one front camera.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Opens the camera from a home screen, the 3 s self-timer set and "Volume keys shoot" as given. */
    private static TuSdkFragmentActivity openCamera(Application app, boolean volumeKeys) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // All preferences are written before configureCamera runs, since it and the screen it
        // starts read them; the timer value is stored as the string "3".
        RoutingSharedPreferences prefs = RoutingSharedPreferences.getInstance(app);
        prefs.putValue("radio1", "3");
        prefs.putBoolean("pref_picture", true);
        prefs.putBoolean("pref_camera", false);
        prefs.putBoolean("pref_volume", volumeKeys);
        PreferenceStore.setSizeMode(1);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // configureCamera must save preview sizes before it returns, as the loadSizes check right
        // after requires, as well as start the camera screen.
        new CameraComponentFragment().configureCamera(home);
        assertNotNull(PreferenceStore.loadSizes(app, "ratio_back_Full"));
        Intent cameraIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TuSdkFragmentActivity.class.getName(), cameraIntent.getComponent().getClassName());
        return Robolectric.buildActivity(TuSdkFragmentActivity.class, cameraIntent).setup().get();
    }

    /** With the 3 s self-timer set, the capture button counts down, shoots and opens the preview. */
    @Test
    public void timerCaptureWritesPictureAndOpensPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TuSdkFragmentActivity camera = openCamera(app, false);

        long start = System.currentTimeMillis();
        camera.findViewById(R.id.lsq_captureButton).performClick();
        Intent preview = null;
        // The countdown runs on real time, so the loop sleeps 100 ms, runs pending main-looper
        // work and looks for a started activity, giving up after 10 s; the 3000 ms check below
        // then proves the shot waited out the timer.
        while (preview == null && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(app).getNextStartedActivity();
        }

        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File picture = new File(preview.getStringExtra("camera"));
        // Either a file that decodes as a bitmap or any non-empty file passes.
        assertTrue(BitmapFactory.decodeFile(picture.getPath()) != null || picture.length() > 0);
    }

    /**
     * Sends both halves of a key press, so handlers acting on either the down or the up event see
     * it.
     */
    private static void press(TuSdkFragmentActivity camera, int keyCode) {
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** With "Volume keys shoot" on, each volume-key press starts or cancels the countdown. */
    @Test
    public void volumeKeyPressTogglesCountdown() {
        TuSdkFragmentActivity camera = openCamera(RuntimeEnvironment.getApplication(), true);

        press(camera, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(camera.findViewById(R.id.countdown_1_line).isShown());
        // The second press uses the other volume key, so up and down must toggle the same
        // countdown rather than one starting and the other only stopping it.
        press(camera, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse(camera.findViewById(R.id.countdown_1_line).isShown());
    }

    /** The back key leaves the camera, "Volume keys shoot" on. */
    @Test
    public void backKeyLeavesCamera() {
        TuSdkFragmentActivity camera = openCamera(RuntimeEnvironment.getApplication(), true);

        // Volume keys are turned on here, so their key handling must still let back through to
        // close the screen.
        press(camera, KeyEvent.KEYCODE_BACK);

        assertTrue(camera.isFinishing());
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

/*
 * Drives MainActivity's home screen on Robolectric's default Application with legacy media
 * storage. home() grants storage and camera permissions before building, and cameras() fakes a
 * back and a front camera. Each test then clicks, touches or feeds a result, and checks the intent
 * recorded on the application's or activity's shadow and the modes PreferenceStore keeps. Every
 * getNextStartedActivity takes one intent off the recorded list, so the order of reads matters.
 */
package com.quavitix.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.LegacyMediaStore;
import com.quavitix.assemble.R;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.video.trimmer.VideoTrimmerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.quavitix.android.xmlparser.AdSettings;
import net.quavitix.android.xmlparser.GiftActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * As a class rule it turns the fake media provider off for every test here, so MediaStore rows
     * with a file path are recorded by the shadow resolver.
     */
    @ClassRule
    public static final LegacyMediaStore LEGACY_MEDIA_STORE = new LegacyMediaStore();


    /**
     * Granting before the build lets MainActivity's permission checks during setup pass;
     * storageDenialLeadsToAppSettings builds without this.
     */
    private MainActivity home(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen shows the six-image banner with its dots and switches the ads off. */
    @Test
    public void homeShowsBanner() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = home(app);

        assertTrue(((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);
        // One dot per banner image, so six children match the six images.
        assertEquals(6, ((LinearLayout) home.findViewById(R.id.lineLayout_dot)).getChildCount());
        // Showing home stores the is_remove_ads flag as true in AdSettings.
        assertTrue(AdSettings.getBoolean(app, "is_remove_ads", false));
    }

    /**
     * Reports a camera feature and registers camera 0 as back-facing and camera 1 as front-facing,
     * so camera code finds both.
     */
    private static void cameras(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The camera button opens the camera screen. */
    @Test
    public void cameraButtonOpensCamera() {
        Application app = RuntimeEnvironment.getApplication();
        cameras(app);
        MainActivity home = home(app);

        home.findViewById(R.id.autod_img).performClick();

        // Size mode 1 marks the button path; the pull-down path gives 2.
        assertEquals(1, PreferenceStore.getSizeMode());
        assertEquals(TuSdkFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pulling the home screen down past its header opens the selfie camera. */
    @Test
    public void pullDownOpensSelfieCamera() {
        Application app = RuntimeEnvironment.getApplication();
        cameras(app);
        MainActivity home = home(app);
        View refresh = home.findViewById(R.id.goRefreshlayout);
        // All four events share the down time t; their event times step by 50 ms.
        long t = SystemClock.uptimeMillis();

        // Down at y=100, moves to 300 and then 600, up at 600: a 500-pixel pull. Idling afterwards
        // runs what the layout posted on release.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, PreferenceStore.getSizeMode());
        assertEquals(TuSdkFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Storage denied for good: the dialog's settings button opens the app's settings page. */
    @Test
    public void storageDenialLeadsToAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Built without home(), so no permissions are granted before the result arrives.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Request code 1 with both entries denied is delivered directly, without a real permission
        // request.
        home.onRequestPermissionsResult(1, MainActivity.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The dialog just shown is the latest one, and its negativeButton is the one that leads to
        // settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        // The settings page is opened for a result, with request code 260 and the app's package:
        // URI.
        assertEquals(260, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.intent.getData());
    }

    /** Beauty's picked image opens the editor on its tool; the tool's Done returns to the editor, whose Done shares. */
    @Test
    public void beautyShortcutEditsPickedImageThenShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = home(app);
        home.findViewById(R.id.fair_line).performClick();
        assertEquals(1, PreferenceStore.getEditMode());
        // Empties the recorded starts, including the gallery picker the click opened, so the next
        // read returns only what editImage starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the gallery's picker
        }
        // Helpers from the sibling tests write a real JPEG and make a content URI for it, as a
        // picker would return.
        File picture = PreviewActivityTest.jpeg(new File(app.getCacheDir(), "picked.jpg"), "Picked");
        Uri uri = ShowEditActivityTest.picked(app, picture);

        home.editImage(uri);
        // The editor is built from the exact intent editImage recorded.
        TuSdkFragmentActivity editor = Robolectric.buildActivity(TuSdkFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the content view stacks the editor's screens; two children mean the
        // beauty tool is open over the editor.
        ViewGroup screens = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, screens.getChildCount());
        // The tool's Done pops it, leaving the editor alone.
        screens.getChildAt(1).findViewById(R.id.lsq_doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screens.getChildCount());
        editor.findViewById(R.id.lsq_doneButton).performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The shared file must exist on disk, not only be named.
        assertTrue(new File(share.getStringExtra("file")).exists());
    }

    /** Album opens the gallery's viewer with the app's photo and video editors; gift and settings (the camera settings) open theirs. */
    @Test
    public void albumGiftAndSettingsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = home(app);

        home.findViewById(R.id.album).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(CGalleryDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer carries the image and video editor intents as parcelable extras for it to
        // launch.
        assertEquals(ShowEditActivity.class.getName(),
                viewer.<Intent>getParcelableExtra("intent-image-editor").getComponent().getClassName());
        assertEquals(VideoTrimmerActivity.class.getName(),
                viewer.<Intent>getParcelableExtra("intent-video-editor").getComponent().getClassName());

        // Each click's start is read right away, in click order, since reading removes it.
        home.findViewById(R.id.line_gift).performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.line_setting).performClick();
        assertEquals(SettingCameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Collage hands the picked images to the photo editor. */
    @Test
    public void collageSendsPickedUrisToPhotoEditor() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = home(app);
        ArrayList<Uri> picked = new ArrayList<>(Arrays.asList(Uri.parse("content://media/external/images/media/1"),
                Uri.parse("content://media/external/images/media/2")));

        // Delivers request code 4 with a result_multi_pick list directly, as the multi-pick screen
        // returns it.
        home.onActivityResult(4, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_multi_pick", picked));

        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quavitix.lib.photos.editor.PhotoEditorActivity", editor.getComponent().getClassName());
        // ArrayList equality checks for the same URIs in the same order.
        assertEquals(picked, editor.getParcelableArrayListExtra("extra-image-uris"));
    }
}

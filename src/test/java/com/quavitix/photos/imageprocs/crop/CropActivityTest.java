/*
 * Robolectric tests that drive the crop screen end to end and check the JSON preset it returns.
 * open() writes a 40x20 blue PNG to the cache directory and registers a real ProcessingService
 * binder so the activity's bind succeeds. It then launches CropActivity on the file's Uri and
 * pumps the main looper until the image is loaded and the crop view has a size. Each test then
 * works the screen's views: the preset strip, the angle dial, the mirror button or a drag on the
 * crop view. okResult clicks OK and parses the "CropPreset" extra, and the crop rectangle is
 * compared with the BASE rectangle, which here is in view pixels.
 */
package com.quavitix.photos.imageprocs.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavitix.lib.photos.imageprocs.R;
import com.quavitix.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Builds one MotionEvent with equal down and event times and no meta state, then dispatches it
     * synchronously. It is recycled afterwards because obtain() takes events from a shared pool. A
     * drag is three calls in order: DOWN, MOVE, UP.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens the crop screen on a 40x20 image and waits until the crop view has laid it out. */
    private static CropActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The 2:1 ratio matters: the mirror test relies on the image filling the crop view's full
        // width, centred vertically.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric does not start services for bindService by itself; registering this binder
        // under the service's component makes the activity's bind deliver it, so activity.service
        // gets set.
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(null));

        Intent intent = new Intent(app, CropActivity.class).setData(Uri.fromFile(file));
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        CropActivity activity = controller.get();
        // the service loads the image on its pipeline thread, then hands it to the crop view
        Uri uri = Uri.fromFile(file);
        // Polls up to 500 rounds of 10 ms, about 5 s of wall time, until the service is bound and
        // the processor's history for this Uri has a current image. The sleep lets the pipeline
        // thread run, and idle() runs whatever it posted to the main thread. On timeout the loop
        // simply ends and the width assertion below fails.
        for (int i = 0; i < 500 && (activity.service == null
                || activity.service.getProcessor().getHistory(uri).current() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Five further rounds advance the looper clock by 20 ms each, so delayed posts, such as
        // handing the image to the crop view and laying it out, get to run.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A zero width means no layout happened, and every test compares coordinates in view
        // pixels.
        assertTrue(activity.findViewById(R.id.imgprocs_cropView).getWidth() > 0);
        return activity;
    }

    private static JSONObject okResult(CropActivity activity) {
        // Clicking OK sets the activity result, which the shadow records.
        activity.findViewById(R.id.imgprocs_cropOk).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extra is a JSON string whose top level holds FILTER and PARAMETER; only PARAMETER is
        // returned.
        JSONObject preset = JSON.parseObject(shadow.getResultIntent().getStringExtra("CropPreset"));
        assertEquals("CROP", preset.getString("FILTER"));
        return preset.getJSONObject("PARAMETER");
    }

    @Test
    public void aChosenSquarePresetReturnsASquareCrop() throws Exception {
        CropActivity activity = open();
        // Opens the preset strip; idle() runs the posted work that shows it.
        activity.findViewById(R.id.imgprocs_cropPreset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = activity.findViewById(R.id.imgprocs_cropPresetRecyclerView);
        // The strip is measured and laid out by hand at 2000x200 so that its view holders are
        // created and bound. The wide size keeps position 3 on screen, so
        // findViewHolderForAdapterPosition does not return null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 200);
        // origin, free, DIN, then square
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();

        // For a square crop, width must equal height within 0.5 px to allow for float rounding.
        // The width must also be positive so that an empty rectangle cannot pass.
        JSONObject crop = okResult(activity).getJSONObject("CROP");
        float width = crop.getFloatValue("Right") - crop.getFloatValue("Left");
        assertTrue(width > 0);
        assertEquals(width, crop.getFloatValue("Bottom") - crop.getFloatValue("Top"), 0.5f);
    }

    @Test
    public void aStraightenedPictureKeepsItsFrameOnTheWholePicture() throws Exception {
        CropActivity activity = open();
        View dial = activity.findViewById(R.id.imgprocs_cropAnglePicker);
        float x = dial.getWidth(), y = dial.getHeight();
        // Starts at the dial's bottom-right corner and moves left by 20% of its width, enough to
        // produce a nonzero ANGLE.
        touch(dial, MotionEvent.ACTION_DOWN, x, y); // a drag along the dial's rim
        touch(dial, MotionEvent.ACTION_MOVE, x * 0.8f, y);
        touch(dial, MotionEvent.ACTION_UP, x * 0.8f, y);

        JSONObject parameter = okResult(activity);
        assertTrue(parameter.getFloatValue("ANGLE") != 0);
        JSONObject base = parameter.getJSONObject("BASE");
        JSONObject crop = parameter.getJSONObject("CROP");
        // Rotation alone must leave the crop frame equal to BASE on every side, within 0.01. The
        // side name is the assertion message.
        for (String side : new String[] {"Left", "Top", "Right", "Bottom"}) {
            assertEquals(side, base.getFloatValue(side), crop.getFloatValue(side), 0.01f);
        }
    }

    @Test
    public void okReturnsTheMirroredAndCroppedPresetJson() throws Exception {
        CropActivity activity = open();
        CropView cropView = activity.findViewById(R.id.imgprocs_cropView);

        // Mirroring shows up in the result as FLIP "V".
        activity.findViewById(R.id.imgprocs_cropMirror).performClick();
        // the 2:1 image fills the view's width, centred: drag its left edge 30 px inwards
        float centerY = cropView.getHeight() / 2f;
        // Because the image spans the full width, x = 0 grabs its left edge. Moving to x = 30
        // should move only that edge: for example, with BASE Left at 0 the expected CROP Left is
        // 30 ± 1, while Right stays equal to BASE Right.
        touch(cropView, MotionEvent.ACTION_DOWN, 0, centerY);
        touch(cropView, MotionEvent.ACTION_MOVE, 30, centerY);
        touch(cropView, MotionEvent.ACTION_UP, 30, centerY);
        JSONObject parameter = okResult(activity);
        assertEquals("V", parameter.getString("FLIP"));
        JSONObject base = parameter.getJSONObject("BASE");
        JSONObject crop = parameter.getJSONObject("CROP");
        assertNotNull(base);
        // BASE width equals the view width within 1 px because the 2:1 image fills the view
        // horizontally.
        assertEquals(cropView.getWidth(), base.getFloatValue("Right") - base.getFloatValue("Left"), 1f);
        assertEquals(30f, crop.getFloatValue("Left") - base.getFloatValue("Left"), 1f);
        assertEquals(base.getFloatValue("Right"), crop.getFloatValue("Right"), 0.01f);
    }
}

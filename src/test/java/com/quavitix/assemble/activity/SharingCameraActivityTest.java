/*
 * Checks the full-screen viewer opened from the share screen. It is built on a "file" extra and
 * its photo view gets a drawable; its decor view must carry exactly the hide-navigation and
 * immersive-sticky flags, and a down/up touch pair must finish it.
 */
package com.quavitix.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


import com.quavitix.assemble.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SharingCameraActivityTest {

    /** The share screen's zoom viewer shows the file full screen and closes on a single tap. */
    @Test
    public void tapClosesTheViewer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingCameraActivity.class)
                .putExtra("file", "/sdcard/DCIM/Camera/1.jpg");
        ActivityController<SharingCameraActivity> controller = Robolectric.buildActivity(SharingCameraActivity.class, intent).setup();
        SharingCameraActivity activity = controller.get();
        ImageView photo = activity.findViewById(R.id.sharing_share);
        // A bundled drawable is set so the view holds an image no matter what the file path
        // loaded.
        photo.setImageResource(R.drawable.home_ic_photo);
        // Equality with the OR of the two flags means no other system UI flag may be set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());
        assertFalse(activity.isFinishing());

        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The up event follows the down by 50 ms at the same point, so the pair is short and has
        // no movement.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Advancing the paused main looper by a second runs any callback the gesture handling
        // posted with a delay, before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
    }
}

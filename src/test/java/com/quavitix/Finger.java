/*
 * A Robolectric helper that drives views with raw touch events on the root instead of calling
 * click methods, so hit-testing, overlapping views and touch listeners act as they would on a
 * device. Each action idles the main looper first, so pending layout and posts are done. It idles
 * again afterwards, so reactions to the touch have run before the test checks them. window and png
 * draw the decor view into a bitmap to inspect.
 */
package com.quavitix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uses a screen as a finger does: a test class with {@code @Config(qualifiers = Finger.PHONE)} has a 480×800
 * window; a tap or drag is given to the window that holds the view (an activity's or a dialog's), at the
 * view's place on the screen, so it reaches whatever stands there.
 */
public final class Finger {
    /** A 480×800 px phone in portrait. */
    public static final String PHONE = "w480dp-h800dp-port-mdpi";

    private Finger() {
    }

    /** Taps the centre of the view, which must show and lie within its window. */
    public static void tap(View view) {
        int[] at = centre(view);
        // A tap is a drag with equal ends: the move loop is skipped, so only DOWN and UP are sent.
        drag(view.getRootView(), at[0], at[1], at[0], at[1]);
    }

    /** The centre of the view in its window's coordinates, asserting that it shows there. */
    public static int[] centre(View view) {
        // Idling first lets pending layout finish, so size and position are current.
        ShadowLooper.idleMainLooper();
        Rect r = new Rect();
        // getGlobalVisibleRect returns false for a view clipped away entirely, and an empty rect
        // means none of it is on screen.
        assertTrue(view + " is not shown", view.isShown() && view.getGlobalVisibleRect(r) && !r.isEmpty());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // Example: a 100 by 40 view at (20, 300) in its window gives the point (70, 320).
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        // A point outside the root would be dispatched but reach nothing, so the test fails here
        // with the coordinates instead.
        assertTrue(view + " lies off its window at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        return new int[]{x, y};
    }

    /** A finger put down at (x0, y0) of the window that holds root, moved in ten steps to (x1, y1) and lifted. */
    public static void drag(View root, float x0, float y0, float x1, float y1) {
        // All events share the down time t. Each move step adds 10 ms, and UP comes at t + 120,
        // after the last move at t + 100.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Example: from (0, 0) to (100, 50) the moves go to (10, 5), (20, 10) and on to (100, 50).
        // The float arithmetic keeps fractional steps.
        for (int i = 1; i <= 10 && (x0 != x1 || y0 != y1); i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling after UP lets click handlers and posted work run before the test checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** The activity's whole window as it draws, on white. */
    public static Bitmap window(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from throwing for a window not yet laid out; such a
        // window yields a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first, so transparent parts of the window come out white.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        return bitmap;
    }

    /** Draws the activity's whole window into target/finger/NAME.png, to look at. */
    public static void png(Activity activity, String name) throws IOException {
        Bitmap bitmap = window(activity);
        // A relative path, so the folder lands under the test run's working directory; mkdirs does
        // nothing when it already exists.
        File dir = new File("target/finger");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

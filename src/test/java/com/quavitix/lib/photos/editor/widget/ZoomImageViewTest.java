/*
 * Robolectric test that shows a small placeholder and then a larger bitmap in a ZoomImageView
 * inside a 300×300 frame, checking that the image matrix maps the bitmap's corners to a fitted,
 * centred rectangle.
 */
package com.quavitix.lib.photos.editor.widget;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The save screen's picture: Glide shows its placeholder first, then the saved picture, which is fitted to the view. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    @Test
    public void thePictureAfterThePlaceholderIsFittedAndCentred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        ZoomImageView view = new ZoomImageView(activity);
        frame.addView(view, new FrameLayout.LayoutParams(300, 300));
        ShapeDrawable placeholder = new ShapeDrawable();
        placeholder.setIntrinsicWidth(40);
        placeholder.setIntrinsicHeight(40);
        view.setImageDrawable(placeholder);
        // Runs layout and any posted work for the placeholder before the drawable changes.
        ShadowLooper.idleMainLooper();
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        float[] corners = {0, 0, 600, 400};
        view.getImageMatrix().mapPoints(corners);
        // Fitting 600×400 into 300×300 scales by 0.5 to 300×200, and centring leaves (300 − 200) /
        // 2 = 50 above and below, so the corners land at (0, 50) and (300, 250).
        assertArrayEquals(new float[]{0, 50, 300, 250}, corners, 0.5f);
    }
}

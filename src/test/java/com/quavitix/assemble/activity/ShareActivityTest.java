/*
 * Checks the share screen's two actions under Robolectric: sending the image and opening the
 * full-screen viewer. Each test stores the ad-removal flag through AdSettings, builds
 * ShareActivity with a "file" extra holding a camera path, clicks one view and reads back the
 * intent the application recorded as started. The send test stubs the images table's cursor so the
 * screen can turn the path into a row id. The viewer test builds a PreviewActivity first so the
 * back press can be checked against the screen behind.
 */
package com.quavitix.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;


import com.quavitix.assemble.LegacyMediaStore;
import com.quavitix.assemble.R;

import java.util.Arrays;

import net.quavitix.android.xmlparser.AdSettings;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @ClassRule
    public static final LegacyMediaStore LEGACY_MEDIA_STORE = new LegacyMediaStore();


    /** Share sends the image by its MediaStore Uri through a chooser. */
    @Test
    public void shareSendsChooserWithMediaUri() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is stored before the activity is built, so setup already runs with it in place.
        AdSettings.putBoolean(app, "is_remove_ads", true);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        // The row's _ID is "42", and the stream Uri asserted below ends in 42, so the id must come
        // from this queried row and not from the file name.
        cursor.setResults(new Object[][]{{"42"}});
        // The cursor is registered for the external images table only, so the share path must
        // query that table to find the row.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("file", "/sdcard/DCIM/Camera/1.jpg")).setup().get();

        share.findViewById(R.id.share).performClick();

        // getNextStartedActivity hands back the earliest start not yet read, so the chooser must
        // be the first activity the click launched.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent inside EXTRA_INTENT, and type and stream are
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://media/external/images/media/42"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Tapping the image opens the zoom viewer; back closes share and the preview behind it. */
    @Test
    public void imageOpensViewerAndBackClosesPreview() {
        Application app = RuntimeEnvironment.getApplication();
        AdSettings.putBoolean(app, "is_remove_ads", true);
        // PreviewActivity is set up before ShareActivity and left running; the last assertion
        // needs the back press to finish it too, not just the share screen.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class)).setup().get();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("file", "/sdcard/DCIM/Camera/1.jpg")).setup().get();

        share.findViewById(R.id.img_share).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(SharingCameraActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/Camera/1.jpg", viewer.getStringExtra("file"));

        share.onBackPressed();
        assertTrue(share.isFinishing());
        assertTrue(preview.isFinishing());
    }
}

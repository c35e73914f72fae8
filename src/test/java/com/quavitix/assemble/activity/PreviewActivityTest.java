/*
 * Checks PreviewActivity's save button. With a shot passed in the camera extra, saving writes a
 * JPEG into ImageUtils.pictureDir, records a MediaStore insert and starts ShareActivity; with no
 * extra, nothing starts. jpeg() builds the input: a 32x24 JPEG with an EXIF make set, so the
 * copy's EXIF shows the tag was carried over. MainActivityTest reuses it.
 */
package com.quavitix.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.quavitix.assemble.LegacyMediaStore;
import com.quavitix.assemble.R;
import com.quavitix.assemble.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @ClassRule
    public static final LegacyMediaStore LEGACY_MEDIA_STORE = new LegacyMediaStore();


    /**
     * Package-private for the sibling tests. The bitmap is compressed at quality 90, then
     * saveAttributes rewrites the file with the make tag, which callers assert on later.
     */
    static File jpeg(File file, String make) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, make);
        exif.saveAttributes();
        return file;
    }

    /** Save writes a JPEG into DCIM/Camera with the shot's EXIF and a MediaStore row, then shares it. */
    @Test
    public void saveWritesIntoCameraFolderAndOpensShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shot = jpeg(new File(app.getCacheDir(), "shot.jpg"), "QuavitixCam");
        // Creates the parent directories of ImageUtils.pictureDir before the activity saves into
        // it.
        new File(ImageUtils.pictureDir).getParentFile().mkdirs();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("camera", shot.getPath())).setup().get();

        preview.findViewById(R.id.conserve_camera).performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("file"));
        // Canonical paths make relative and absolute forms of the same folder compare equal.
        assertEquals(new File(ImageUtils.pictureDir).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertEquals("QuavitixCam", new ExifInterface(saved.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        // The first insert the shadow resolver recorded; it is recorded only because the class
        // rule keeps the fake media provider off.
        ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The row's DATA column must hold the saved file's path, as legacy storage rows do.
        assertEquals(saved.getPath(), row.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    /** Without a picture the save button does nothing. */
    @Test
    public void saveWithoutPictureStaysPut() {
        Application app = RuntimeEnvironment.getApplication();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class)).setup().get();

        preview.findViewById(R.id.conserve_camera).performClick();

        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

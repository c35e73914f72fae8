/*
 * Follows an outside ACTION_EDIT on a MediaStore Uri through ShowEditActivity into the TuSdk
 * editor. picked stubs the content resolver for one Uri with both a row whose DATA column holds
 * the file path and an input stream over the file. openEditor builds ShowEditActivity on that Uri,
 * requires it to finish at once and builds the editor from the intent it started.
 * PreferenceStore's edit mode is set before openEditor, since the editor is built inside it: mode
 * 0 leads to saving and sharing, mode 5 to the filter tool.
 */
package com.quavitix.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.LegacyMediaStore;
import com.quavitix.assemble.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class ShowEditActivityTest {

    @ClassRule
    public static final LegacyMediaStore LEGACY_MEDIA_STORE = new LegacyMediaStore();


    /** A picked image as the gallery hands it over: a MediaStore Uri whose row names the file. */
    static Uri picked(Application app, File picture) throws Exception {
        // The id 7 is arbitrary; the same Uri must reach both stubs and the edit intent, since
        // both stubs are keyed by it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(app.getContentResolver()).setCursor(uri, cursor);
        // With the stream registered too, code that opens the Uri directly reads the file's bytes,
        // not only code that resolves it to a path.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        return uri;
    }

    private TuSdkFragmentActivity openEditor(Application app, File picture) throws Exception {
        Uri uri = picked(app, picture);
        ShowEditActivity edit = Robolectric.buildActivity(ShowEditActivity.class,
                new Intent(Intent.ACTION_EDIT, uri, app, ShowEditActivity.class)).setup().get();
        // ShowEditActivity must already be finishing after setup and leave the editor intent as
        // the next started activity.
        assertTrue(edit.isFinishing());
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(TuSdkFragmentActivity.class.getName(), editor.getComponent().getClassName());
        return Robolectric.buildActivity(TuSdkFragmentActivity.class, editor).setup().get();
    }

    /** An outside "edit image" opens the editor; saving ends on the share screen with the saved file. */
    @Test
    public void editedImageIsSharedWithItsExif() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = PreviewActivityTest.jpeg(new File(app.getCacheDir(), "picked.jpg"), "Picked");
        PreferenceStore.setEditMode(0);
        TuSdkFragmentActivity editor = openEditor(app, picture);
        // The saved key equals the file path, which shows the Uri was resolved through the stubbed
        // DATA column.
        assertEquals(picture.getPath(), PreferenceStore.getSavedKey());

        // Done saves the edit and starts ShareActivity with the saved file's path under "file".
        editor.findViewById(R.id.lsq_doneButton).performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("file"));
        assertTrue(saved.exists());
        // The make "Picked" is the value given to PreviewActivityTest.jpeg above, so the saved
        // file must keep the source's EXIF.
        assertEquals("Picked", new ExifInterface(saved.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertTrue(editor.isFinishing());
    }

    /** The filter shortcut's mode opens the editor on the app's filter tool. */
    @Test
    public void filterModeOpensFilterTool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = PreviewActivityTest.jpeg(new File(app.getCacheDir(), "picked.jpg"), "Picked");
        PreferenceStore.setEditMode(5);
        TuSdkFragmentActivity editor = openEditor(app, picture);
        // Posted work that switches the editor to the filter tool runs only when the main looper
        // idles, so visibility is checked after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.findViewById(R.id.edit_compare).isShown());
        assertTrue(!editor.findViewById(R.id.line_compare).isShown());
    }
}

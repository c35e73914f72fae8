/*
 * Drives PhotoEditorActivity end to end under Robolectric, with native graphics so bitmaps hold
 * real pixels. Each test writes small PNGs into a temporary folder and opens the editor through
 * EditorLauncher from a throwaway host activity. It then works the panels by clicks, key presses
 * or synthetic touch drags, saves, and decodes the exported file to check its size or pixels.
 * prepare must run before open: it sets the ad switch, binds ProcessingService, clears the
 * database singletons and registers the fake media provider. open waits for the asset loaders to
 * finish; await advances the paused main looper while it polls; save and saved wait for both the
 * MediaStore insert and the confirmation toast.
 */
package com.quavitix.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;


import com.quavitix.Finger;
import com.quavitix.lib.cgallery.datasource.FakeMediaStore;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundLoader;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.data.EditorDatabaseProvider;
import com.quavitix.lib.photos.editor.sticker.StickerLoader;
import com.quavitix.photos.imageprocs.ProcessingService;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;

import net.quavitix.android.xmlparser.AdSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The editor opened through EditorLauncher, behind the ad switch the home screen sets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    /**
     * The folder is deleted after each test, so every test can reuse names such as "red.png" and
     * "album".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A field initialiser runs for each test instance, so this is the Application Robolectric made
     * for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // prepare is static so that other test classes can set up the same environment before they
        // open the editor.
        prepare(app);
    }

    /** The ad switch, a screen timeout that needs no polling, ProcessingService to bind, and the editor's database. */
    static void prepare(Application app) throws Exception {
        // The ad switch is written before any editor is opened.
        AdSettings.putBoolean(app, "is_remove_ads", true);
        // a system timeout of 3 minutes keeps the editor from polling for the screen-off time
        Settings.System.putInt(app.getContentResolver(), "screen_off_timeout", 180000);
        // setupService runs the service through its lifecycle; its binder is then registered so
        // that a bindService call for this component name connects inside the test process.
        ProcessingService service = Robolectric.setupService(ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProcessingService.class), service.onBind(null));
        // This has to happen before open, otherwise the editor would get a database bound to an
        // earlier test's application.
        newEditorDatabase();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media"); // the app's legacy storage: rows name their file
    }

    /** A new editor database in this test's files: the provider and the view models' factory keep the first Application. */
    public static void newEditorDatabase() throws Exception {
        // Both singletons are cleared by reflection on their private names; if either field is
        // renamed, getDeclaredField throws and every test's setup fails.
        for (Field first : new Field[] {EditorDatabaseProvider.class.getDeclaredField("instance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            first.setAccessible(true);
            // A null receiver sets the static field, so the next lookup builds a new provider and
            // a new factory for the current Application.
            first.set(null, null);
        }
    }

    /** A 40x30 PNG of one colour. */
    static Uri image(TemporaryFolder tmp, String name, int colour) throws IOException {
        // Many of the pixel checks below, such as (20,15) for the centre or (10,15) on a stroke,
        // rely on this 40x30 default size.
        return image(tmp, name, colour, 40, 30);
    }

    static Uri image(TemporaryFolder tmp, String name, int colour, int width, int height) throws IOException {
        // eraseColor fills every pixel, alpha included, so the file holds exactly the given ARGB
        // value.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return png(tmp, name, b);
    }

    /** The bitmap written as a PNG file of the given name. */
    static Uri png(TemporaryFolder tmp, String name, Bitmap b) throws IOException {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and Android ignores the quality for it, so the decoded source pixels
            // equal the colour that was drawn.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Starts the editor the way the home screen and gallery do, through EditorLauncher. */
    static PhotoEditorActivity open(String savePath, Uri... uris) throws InterruptedException {
        // Without the flag, the launcher is told not to include the eraser, so its button stays
        // hidden in the brush panel.
        return open(savePath, false, uris);
    }

    static PhotoEditorActivity open(String savePath, boolean eraser, Uri... uris) throws InterruptedException {
        // The host only serves to record the intent that the launcher fires.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.Builder builder = new EditorLauncher.Builder(host);
        builder.setImageUris(new ArrayList<>(Arrays.asList(uris)));
        // A null save path leaves the builder's own default in place; tests that never save pass
        // null.
        if (savePath != null) {
            builder.setSavePath(savePath);
        }
        builder.setContainEraser(eraser);
        builder.build().start();
        // The recorded intent is replayed into a newly built PhotoEditorActivity; setup drives it
        // through create, start and resume.
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Idling runs the work that onCreate posted to the main thread.
        idle();
        // the sticker and background loaders mark their flag, then write their rows: they end before the test goes on
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Both flags have to be true; a missing key counts as false, so the wait goes on until
        // each loader has written its flag.
        await(() -> prefs.getBoolean("prefs_sticker_loaded_key", false) && prefs.getBoolean("prefs_background_loaded_key", false));
        // Every live thread's stack is scanned for a frame from either loader class, and such a
        // thread is joined. The rows written after the flags are then done before the test uses
        // the DAO or the next setUp clears the database. The break stops the frame scan once a
        // thread has been joined.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(StickerLoader.class.getName()) || frame.getClassName().equals(BackgroundLoader.class.getName())) {
                    thread.getKey().join();
                    break;
                }
            }
        }
        return activity;
    }

    static void idle() {
        // The main looper is paused under Robolectric, so nothing posted to it runs until it is
        // idled; idle runs the tasks due now, and delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the toolbar's save and waits for the export to write its file into the album. */
    static File save(PhotoEditorActivity activity, File album) throws InterruptedException {
        // performIdentifierAction returns false when no menu item handled the id, so the assertion
        // fails at once if the save item cannot be reached.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbarMenuSave, 0));
        return saved(album);
    }

    /** Waits for the export that Save started to write its file into the album, and returns it. */
    static File saved(File album) throws InterruptedException {
        // the file appears when encoding starts; its MediaStore row is inserted once it is written
        await(() -> !shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().isEmpty());
        // String.valueOf turns a missing toast into "null", so the wait goes on until the
        // SaveTask's toast appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved Image")); // SaveTask has run
        File[] files = album.listFiles();
        // Exactly one file is expected, so each test saves into its album only once.
        assertEquals(1, files.length);
        return files[0];
    }

    /** Idles the main looper until the condition holds (15 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 10 ms sleep and idle gives about 15 s; the condition is checked
        // before each sleep, so a condition that already holds returns at once.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The final check turns a timeout into an assertion failure instead of a silent return.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the item at the position of the list with the given id, as a finger does. */
    static void tap(Activity activity, int listId, int position) {
        // performClick returns true only if a click listener ran, so a row with no handler fails
        // the test here.
        assertTrue(CollageEditorTest.row(activity.findViewById(listId), position).itemView.performClick());
        // Idling lets the panel or list change that the click posted come up before the caller
        // goes on.
        idle();
    }

    /** Runs the panel's slide-out; then no panel is left in the category content. */
    static void assertPanelClosed(PhotoEditorActivity activity) {
        // Three seconds of looper time let the slide-out animation and the fragment removal run to
        // the end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.editor_category_content));
    }

    static Bitmap decode(File file) throws IOException {
        // The whole file is read and decoded from memory, giving the saved image at its stored
        // size.
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The centre pixel of the single image's current preview. */
    static int previewPixel(PhotoEditorActivity activity) {
        List<EditImage> items = activity.cropController.getImageItems();
        // An empty list or a missing bitmap gives 0, so waits on previewPixel(activity) != 0 hold
        // off until the first preview exists.
        Bitmap b = items.isEmpty() ? null : items.get(0).getBitmap();
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Opens the tune panel's brightness and moves its slider the given key steps of 10 up from the middle. */
    static void raiseBrightness(PhotoEditorActivity activity, int steps) {
        // Position 0 of the category list is the tune panel, and position 0 of its menu is
        // brightness.
        tap(activity, R.id.editor_categoryRecyclerView, 0); // tune
        tap(activity, R.id.editor_tuneMenuRecyclerView, 0); // brightness
        SeekBar seek = activity.findViewById(R.id.editor_tuneSeekBar);
        // Each DPAD_RIGHT press raises the slider by one key step; with the steps of 10 that the
        // javadoc gives, 5 presses make the +50 that the tests note.
        for (int i = 0; i < steps; i++) {
            // onKeyDown is called on the SeekBar directly, so the slider does not need focus.
            seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    static int centre(Bitmap b) {
        // Integer division picks the centre; for a 40x30 image that is (20,15), and for an odd
        // size it rounds down.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Moves the crop panel's straighten slider the given key steps of one degree. */
    static void stepStraighten(PhotoEditorActivity activity, int keyCode, int steps) {
        SeekBar seek = activity.findViewById(R.id.editor_cropSeekBar);
        for (int i = 0; i < steps; i++) {
            // The key code decides the direction: DPAD_RIGHT raises the angle and DPAD_LEFT lowers
            // it, one degree per press.
            seek.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    /** A finger drag of the straighten slider from where it stands to the given angle. */
    static void dragStraighten(PhotoEditorActivity activity, int angle) {
        SeekBar seek = activity.findViewById(R.id.editor_cropSeekBar);
        // The usable track is the width without padding, and progress p sits at paddingLeft +
        // track * p / max along it.
        float track = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
        // The target progress is taken as angle + 45, so the start is the slider's present
        // position and the end is the spot where progress minus 45 equals the wanted angle.
        drag(seek, seek.getPaddingLeft() + track * seek.getProgress() / seek.getMax(), seek.getHeight() / 2f,
                seek.getPaddingLeft() + track * (angle + 45) / seek.getMax(), seek.getHeight() / 2f);
    }

    static Point previewSize(PhotoEditorActivity activity) {
        // Unlike previewPixel, this throws when there is no image item, so it is only called once
        // a preview exists.
        Bitmap b = activity.cropController.getImageItems().get(0).getBitmap();
        return new Point(b.getWidth(), b.getHeight());
    }

    @Test
    public void oneImageOpensSingleModeAndSavesAJpeg() throws Exception {
        // The album folder is passed as the save path, so the export is the only file that ends up
        // in it.
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "red.png", 0xFFFF0000));

        assertEquals(EditorHost.EditMode.Single, activity.getEditMode());
        assertNotNull(activity.cropController);
        // Until the preview bitmap exists, saving or reading pixels would act on nothing.
        await(() -> previewPixel(activity) != 0);

        File saved = save(activity, album);
        // The first insert is the row that saving added, and its MIME type is JPEG even though the
        // source is a PNG.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getName(), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        Bitmap out = decode(saved); // the source's size
        // The export keeps the source's full 40x30 size, not the size of the on-screen preview.
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
    }

    @Test
    public void theLayerListNamesEachLayer() throws Exception {
        PhotoEditorActivity activity = open(null, image(tmp, "red.png", 0xFFFF0000));
        await(() -> previewPixel(activity) != 0);

        // The button toggles the list, so a second click is made only if the first one left it
        // hidden; either way the list ends up shown.
        activity.findViewById(R.id.editor_historyExpandBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.editor_historyList);
        if (list.getVisibility() != View.VISIBLE) {
            activity.findViewById(R.id.editor_historyExpandBtn).performClick();
        }
        List<String> names = CollageEditorTest.layerRows(activity);
        // The names are passed as the message, so a failure shows the rows that were actually
        // listed.
        assertTrue(names.toString(), names.contains("Background") && names.contains("Photo"));
    }

    @Test
    public void saveShowsTheShareScreenThenBackAsksBeforeLeaving() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "red.png", 0xFFFF0000));
        await(() -> previewPixel(activity) != 0);

        File saved = save(activity, album);
        // The save text goes away once saving has finished, and the share list is filled from then
        // on.
        await(() -> activity.findViewById(R.id.editor_save_text).getVisibility() == View.GONE); // saved
        RecyclerView targets = activity.findViewById(R.id.editor_save_share_list);
        // The last row of the share list is the "more" target; the click lands on its image view
        // inside the row.
        CollageEditorTest.row(targets, targets.getAdapter().getItemCount() - 1) // more
                .itemView.findViewById(R.id.editor_share_item_img).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its EXTRA_STREAM names the
        // row the save inserted.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream Uri is resolved through FakeMediaStore, so the query shows whether it points
        // at the new row.
        try (Cursor row = app.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(row.moveToFirst()); // the saved image's row
            assertEquals(saved.getName(), row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
        }

        activity.onBackPressed(); // closes the share screen
        assertNull(activity.subFragment);
        // With no screen left open, a second back shows the exit dialog, and its positive button
        // finishes the activity.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the dialog click posted.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = Finger.PHONE)
    public void aPhotoOpenedFromItsMediaStoreRowShowsAndItsSaveHandsOnARowThatOpensTheSavedJpeg() throws Exception {
        File album = tmp.newFolder("album");
        // The insert returns a content Uri, so this test opens the editor from a MediaStore row
        // instead of a file Uri.
        ContentValues photo = new ContentValues(); // a gallery row of a 1200x800 photo
        photo.put("_data", image(tmp, "blue.png", 0xFF2060A0, 1200, 800).getPath());
        photo.put("mime_type", "image/png");
        PhotoEditorActivity activity = open(album.getPath(), app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
        // The colour is read from the whole window as drawn, and near allows up to 7 per channel,
        // which tolerates slight colour shifts from scaling and drawing.
        await(() -> near(0xFF2060A0, windowPixel(activity, R.id.editor_editorView)));

        // The save item is found by its title among the toolbar's visible views and tapped as a
        // finger would, not through the menu API.
        Finger.tap(shown(activity.toolbar, activity.getString(R.string.editor_save)));
        saved(album);
        await(() -> near(0xFF2060A0, windowPixel(activity, R.id.editor_saved_img))); // the save screen shows the saved picture
        // Pressing the saved screen's home button is what sets the activity's result, whose data
        // Uri is opened below.
        Finger.tap(activity.findViewById(R.id.editor_saved_home));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read, which gives the MIME type and size
        // without decoding the pixels.
        size.inJustDecodeBounds = true;
        try (java.io.InputStream in = app.getContentResolver().openInputStream(shadowOf(activity).getResultIntent().getData())) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals("image/jpeg", size.outMimeType);
        // The saved JPEG keeps the 1200x800 size of the source row, whatever size the preview was.
        assertEquals(1200, size.outWidth);
        assertEquals(800, size.outHeight);
    }

    /** The window's pixel at the centre of the view with the given id, as the whole window draws. */
    static int windowPixel(Activity activity, int id) {
        // Finger.centre gives the view's centre as the window pixel that is read next.
        int[] at = Finger.centre(activity.findViewById(id));
        return Finger.window(activity).getPixel(at[0], at[1]);
    }

    /** Whether each channel of the colour lies within 8 of the expected one's. */
    static boolean near(int expected, int colour) {
        // Each channel must differ by less than 8: against 0x80, a channel of 0x87 passes and 0x88
        // fails.
        return Math.abs(Color.red(expected) - Color.red(colour)) < 8 && Math.abs(Color.green(expected) - Color.green(colour)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(colour)) < 8;
    }

    @Test
    public void brightnessFromTheTunePanelPreviewsAndIsSavedBrighter() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "grey.png", 0xFF808080));
        await(() -> previewPixel(activity) != 0);

        raiseBrightness(activity, 5); // +50
        // Grey 0x80 raised by +50 has to preview past 0xA0 before the panel is closed.
        await(() -> Color.red(previewPixel(activity)) > 0xA0);
        // The tune panel has two levels, so the first OK leaves the slider and the second commits
        // the change and closes the panel.
        activity.findViewById(R.id.editor_tuneMenuOk).performClick(); // back to the list
        activity.findViewById(R.id.editor_tuneMenuOk).performClick(); // commit and close
        assertPanelClosed(activity);

        Bitmap out = decode(save(activity, album));
        // The saved centre must also be past 0xA0, so the committed brightness reaches the export
        // and not just the preview.
        assertTrue(Color.red(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)) > 0xA0);
    }

    @Test
    public void undoRedoAndHoldToCompareStepTheCommittedBrightness() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "grey.png", 0xFF808080));
        await(() -> previewPixel(activity) != 0);
        raiseBrightness(activity, 5); // +50
        await(() -> Color.red(previewPixel(activity)) > 0xA0);
        activity.findViewById(R.id.editor_tuneMenuOk).performClick();
        activity.findViewById(R.id.editor_tuneMenuOk).performClick();
        assertPanelClosed(activity);

        // Undo is shown once there is a committed edit to step back from.
        View undo = activity.findViewById(R.id.editor_historyUndoBtn);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        // Undo brings back exactly 0xFF808080, not just something close to it.
        await(() -> previewPixel(activity) == 0xFF808080);
        activity.findViewById(R.id.editor_historyRedoBtn).performClick();
        await(() -> Color.red(previewPixel(activity)) > 0xA0);

        // holding the compare button shows the original, letting go the edit
        View compare = activity.findViewById(R.id.editor_original_comparsion);
        View editor = activity.findViewById(R.id.editor_editorView);
        long t = SystemClock.uptimeMillis();
        // The touch at (1,1) is in the compare button's own coordinates, so it goes to that button
        // alone.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        // drawn renders the editor view by itself; exactly 0x80 means the untouched original is
        // drawn while the button is held.
        assertEquals(0x80, Color.red(drawn(editor)));
        // The up event, 500 ms after the down, ends the hold, and the edited picture is expected
        // again.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertTrue(Color.red(drawn(editor)) > 0xA0);

        assertTrue(Color.red(centre(decode(save(activity, album)))) > 0xA0);
    }

    /** The centre pixel of the view as it draws itself. */
    private static int drawn(View view) {
        // The bitmap has the view's size and only this view is drawn into it, unlike windowPixel,
        // which reads the whole window.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return centre(b);
    }

    @Test
    public void cropOneToOneSavesASquare() throws Exception {
        File album = tmp.newFolder("album");
        Uri red = image(tmp, "red.png", 0xFFFF0000, 1200, 800);
        PhotoEditorActivity activity = open(album.getPath(), red);
        await(() -> previewPixel(activity) != 0);

        // The history for the source Uri is kept so the test can wait for each crop to be
        // recorded.
        EditHistory history = activity.loadImageInfo(red);
        crop(activity, history, preset(activity, R.id.editor_cropRadio11));
        // The panel is opened again on the square, and one straighten step is expected to turn the
        // square's preview without cutting it again.
        tap(activity, R.id.editor_categoryRecyclerView, 4); // reopened, a step previews the square turned, not cut again
        stepStraighten(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        await(() -> previewSize(activity).equals(new Point(217, 217)));
        // Cancel drops the step, so the next crop starts from the square as it was.
        activity.findViewById(R.id.editor_cropCancel).performClick();
        assertPanelClosed(activity);
        // The empty step means OK is pressed on the untouched panel; crop still waits for a new
        // history entry, so even an untouched OK records one.
        crop(activity, history, () -> { }); // reopened and confirmed untouched, the square keeps its size

        // 1:1 on 1200x800 keeps the full 800 height and the middle 800 of the width.
        Bitmap out = decode(save(activity, album)); // the 800x800 middle of the 1200x800 source
        assertEquals(800, out.getWidth());
        assertEquals(800, out.getHeight());
    }

    @Test
    @Config(qualifiers = Finger.PHONE)
    public void theCropFrameDraggedInByAFingerCutsThePictureThatIsSaved() throws Exception {
        File album = tmp.newFolder("album");
        Uri red = image(tmp, "red.png", 0xFFFF0000, 1200, 800);
        PhotoEditorActivity activity = open(album.getPath(), red);
        await(() -> previewPixel(activity) != 0);
        EditHistory history = activity.loadImageInfo(red);
        // The entry is kept so a change in history.current() by reference shows that the crop was
        // recorded.
        EditImage before = history.current();

        // Crop is found in the category list by its label, the way a finger would find it.
        Finger.tap(shown(activity.findViewById(R.id.editor_categoryRecyclerView), activity.getString(R.string.editor_crop)));
        // Two seconds of looper time let both slides finish before the frame is touched.
        settle(); // the category list slides away and the crop panel comes up
        View picture = activity.findViewById(R.id.editor_editorView); // the frame lies over the whole picture
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        float w = picture.getWidth(), h = picture.getHeight();
        // The drag starts at the editor view's top-left corner in window coordinates; if the frame
        // spans the whole picture, moving that corner in by a quarter each way keeps three
        // quarters: 1200 x 3/4 = 900 and 800 x 3/4 = 600.
        Finger.drag(picture.getRootView(), at[0], at[1], at[0] + w / 4, at[1] + h / 4); // its top-left corner in by a quarter
        // The search is limited to the category content, so the OK that is tapped is the crop
        // panel's own and not some other visible OK.
        Finger.tap(shown(activity.findViewById(R.id.editor_category_content), activity.getString(R.string.editor_ok))); // the crop panel's
        await(() -> history.current() != before);
        settle(); // the panel goes and the toolbar comes back

        Finger.tap(shown(activity.toolbar, activity.getString(R.string.editor_save)));
        Bitmap out = decode(saved(album));
        assertEquals(900, out.getWidth());
        assertEquals(600, out.getHeight());
    }

    /** Lets the panels' slides run their course. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** A view of the group that shows the text, or has it as its description. */
    static View shown(ViewGroup group, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Both text and content description are searched, and the first match that is actually on
        // screen is returned; hidden matches are passed over.
        group.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        // The error names the text and the group, so a failure shows what could not be found
        // where.
        throw new AssertionError("no " + text + " shown in " + group);
    }

    /** Picks a preset ratio in the open crop panel. */
    static Runnable preset(PhotoEditorActivity activity, int radioId) {
        // A Runnable is returned so that crop can run it after the panel has opened.
        return () -> {
            // The preset button opens the ratio choices, and the radio with the given id is picked
            // after that.
            activity.findViewById(R.id.editor_cropPreset).performClick();
            activity.findViewById(radioId).performClick();
        };
    }

    /** Opens the crop panel, lets the given step act on it, presses OK and waits for the cut to be recorded. */
    static void crop(PhotoEditorActivity activity, EditHistory history, Runnable step) throws InterruptedException {
        // Category position 4 is crop, after tune, fx, curves and white balance.
        tap(activity, R.id.editor_categoryRecyclerView, 4); // tune, fx, curves, white balance, crop
        step.run();
        // The current entry is taken after the step, so anything the step itself records is not
        // mistaken for the OK's entry.
        EditImage before = history.current();
        activity.findViewById(R.id.editor_cropOk).performClick();
        // The change is checked by reference, so any new entry counts, even one whose picture
        // looks the same.
        await(() -> history.current() != before);
        assertPanelClosed(activity);
    }

    @Test
    public void aPortraitPhotoIsCutToItsPresetsShapeAndAnUntouchedOkCutsNothingMore() throws Exception {
        File album = tmp.newFolder("album");
        // The source is portrait, 800x1200, so the presets here cut from its height.
        Uri red = image(tmp, "red.png", 0xFFFF0000, 800, 1200);
        PhotoEditorActivity activity = open(album.getPath(), red);
        await(() -> previewPixel(activity) != 0);
        EditHistory history = activity.loadImageInfo(red);
        // The 3:4 cut is undone right away, to check that the panel reopens without it.
        crop(activity, history, preset(activity, R.id.editor_cropRadio43));
        activity.findViewById(R.id.editor_historyUndoBtn).performClick();
        // In these tests position 1 follows one undo and position 0 follows a fresh record.
        await(() -> history.getPosition() == 1);
        crop(activity, history, () -> { }); // undone, the panel opens with no preset: the picture stays whole
        // Position 0 again: this cut makes 800x1067, the shape the final size is worked from.
        crop(activity, history, preset(activity, R.id.editor_cropRadio34));
        View frame = activity.findViewById(R.id.editor_cropView), editor = activity.findViewById(R.id.editor_editorView);
        // The crop view is larger than the editor view and centred on it, so half the difference
        // in size gives the picture's top-left corner inside the frame.
        crop(activity, history, () -> { // the frame's top-left corner dragged in by a quarter each way
            float left = (frame.getWidth() - editor.getWidth()) / 2f, top = (frame.getHeight() - editor.getHeight()) / 2f;
            drag(frame, left, top, left + editor.getWidth() / 4f, top + editor.getHeight() / 4f);
        });
        // The empty step here checks that OK on a reopened panel keeps the 600x800 cut as it is.
        crop(activity, history, () -> { }); // the panel opens over the whole cut: OK cuts no more

        // 800 x 3/4 = 600 and 1067 x 3/4 ≈ 800.
        Bitmap out = decode(save(activity, album)); // three quarters of the 800x1067 3:4 cut each way
        assertEquals(600, out.getWidth());
        assertEquals(800, out.getHeight());
    }

    @Test
    public void aBrushStrokeIsSavedInItsColour() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "white.png", 0xFFFFFFFF));
        await(() -> previewPixel(activity) != 0);

        // Category position 6 is brush.
        tap(activity, R.id.editor_categoryRecyclerView, 6); // ... crop, sticker, brush
        activity.findViewById(R.id.editor_brush_color).performClick();
        tap(activity, R.id.editor_brush_recycler, 2); // #F44336
        activity.findViewById(R.id.editor_brush_size).performClick();
        tap(activity, R.id.editor_brush_recycler, 4); // 20
        View editor = activity.findViewById(R.id.editor_editorView);
        // The stroke runs the full width of the editor view at half its height, so in the 40x30
        // image it lies along y = 15.
        drag(editor, 0, editor.getHeight() / 2f, editor.getWidth(), editor.getHeight() / 2f); // a stroke across the middle
        Bitmap window = Finger.window(activity); // the whole window drawn shows the stroke where the finger went
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        // The window pixel at the view's centre must be exactly the chosen colour, so the stroke
        // is drawn on screen before it is confirmed.
        assertEquals(0xFFF44336, window.getPixel(at[0] + editor.getWidth() / 2, at[1] + editor.getHeight() / 2));
        activity.findViewById(R.id.editor_brush_confirm).performClick();
        assertPanelClosed(activity);

        Bitmap out = decode(save(activity, album));
        // (20,15) lies on the stroke; the bounds are loose because the export is a JPEG.
        int stroke = out.getPixel(20, 15);
        assertTrue(Color.red(stroke) > 0xD0 && Color.green(stroke) < 0x80 && Color.blue(stroke) < 0x80);
        // (20,2) is well above a size-20 stroke at y = 15, so it should stay white.
        assertTrue(Color.green(out.getPixel(20, 2)) > 0xF0); // white off the stroke
    }

    @Test
    public void theSepiaPresetIsSavedInItsBrownLook() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "blue.png", 0xFF2060C0));
        await(() -> previewPixel(activity) != 0);

        tap(activity, R.id.editor_categoryRecyclerView, 1); // fx
        tap(activity, R.id.editor_fxRecyclerView, 5); // brightness, contrast, saturation, origin, mono, sepia
        // While the sepia is previewed, red must pass blue, the reverse of the source, where blue
        // is 0xC0 and red 0x20.
        await(() -> Color.red(previewPixel(activity)) > Color.blue(previewPixel(activity)));
        activity.findViewById(R.id.editor_fxOk).performClick();
        assertPanelClosed(activity);

        int p = centre(decode(save(activity, album))); // blue > green > red turned to red > green > blue
        // Each channel must exceed the next by more than 8, so the order holds clearly in the JPEG
        // and not just by rounding.
        assertTrue(Integer.toHexString(p), Color.red(p) > Color.green(p) + 8 && Color.green(p) > Color.blue(p) + 8);
    }

    @Test
    @Config(qualifiers = Finger.PHONE)
    public void aPointDraggedUpOnTheRedCurveIsSavedRedderAndTheControlsOverTheCurveTakeTheirTouches() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "grey.png", 0xFF808080));
        await(() -> previewPixel(activity) != 0);

        Finger.tap(shown(activity.findViewById(R.id.editor_categoryRecyclerView), activity.getString(R.string.raining_photo_editor_curves_name)));
        settle();
        View layers = activity.findViewById(R.id.editor_historyList);
        // The visibility is recorded first so the check that follows holds whichever way the list
        // starts out.
        int closed = layers.getVisibility();
        Finger.tap(activity.findViewById(R.id.editor_historyExpandBtn)); // Layers, over the open curve
        // A change of visibility shows that the layers button took the tap even with the curve
        // panel open.
        assertTrue(layers.getVisibility() != closed);
        Finger.tap(activity.findViewById(R.id.editor_curveR)); // the red channel's curve
        View curve = activity.findViewById(R.id.editor_curveView);
        int[] at = new int[2];
        curve.getLocationInWindow(at);
        float x = at[0] + curve.getWidth() / 2f, h = curve.getHeight(); // from the middle of the diagonal up to a quarter from the top
        // The drag is sent to the root view, so it reaches the curve through the view hierarchy as
        // a real finger would.
        Finger.drag(curve.getRootView(), x, at[1] + h / 2, x, at[1] + h / 4);
        await(() -> Color.red(previewPixel(activity)) > 0xA0);

        int[] compare = Finger.centre(activity.findViewById(R.id.editor_original_comparsion)); // held down, it shows the original
        View root = curve.getRootView();
        long t = SystemClock.uptimeMillis();
        // The hold is sent to the root at the compare button's window centre, so the hierarchy has
        // to route it past the curve panel.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, compare[0], compare[1], 0));
        idle();
        // Exactly 0x80 means the original is shown while the compare button is held down.
        assertEquals(0x80, Color.red(windowPixel(activity, R.id.editor_editorView)));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, compare[0], compare[1], 0));
        // No idle is run after the up event; the edited red is expected in the window at once.
        assertTrue(Color.red(windowPixel(activity, R.id.editor_editorView)) > 0xA0);
        Finger.tap(activity.findViewById(R.id.editor_curveOk));
        assertPanelClosed(activity);

        int saved = centre(decode(save(activity, album)));
        assertTrue(Color.red(saved) > 0xA0);
        // The red curve moves red only, so green must stay within 7 of the grey 0x80.
        assertTrue(Math.abs(Color.green(saved) - 0x80) < 8); // the other channels keep their level
    }

    @Test
    public void autoWhiteBalanceIsSavedGrey() throws Exception {
        File album = tmp.newFolder("album");
        // 0xC0, 0x80 and 0x40 give a strong warm cast for the auto balance to remove.
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "orange.png", 0xFFC08040));
        await(() -> previewPixel(activity) != 0);

        tap(activity, R.id.editor_categoryRecyclerView, 3); // white balance
        activity.findViewById(R.id.editor_wbAuto).performClick();
        // The preview's red falls below 0xA0 once the auto balance is applied.
        await(() -> Color.red(previewPixel(activity)) < 0xA0);
        activity.findViewById(R.id.editor_wbOk).performClick();
        assertPanelClosed(activity);

        int p = centre(decode(save(activity, album))); // 0xC0, 0x80, 0x40 balanced to their mean
        // The message shows the saved colour if red and blue are not within 11 of each other.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.blue(p)) < 12);
    }

    @Test
    public void cancelInTheTunePanelRevertsThePreviewAndTheSave() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "grey.png", 0xFF808080));
        await(() -> previewPixel(activity) != 0);

        // One step is +10, enough to push the preview past 0x88 from 0x80.
        raiseBrightness(activity, 1); // +10
        await(() -> Color.red(previewPixel(activity)) > 0x88);
        activity.findViewById(R.id.editor_tuneMenuCancel).performClick(); // back to the list
        activity.findViewById(R.id.editor_tuneMenuCancel).performClick(); // revert and close
        // After cancel the preview must come back to exactly the original grey.
        await(() -> previewPixel(activity) == 0xFF808080);
        assertPanelClosed(activity);

        // Red within 3 of 0x80 allows for JPEG rounding and nothing more.
        assertTrue(Math.abs(Color.red(centre(decode(save(activity, album)))) - 0x80) < 4);
    }

    /** A finger drag on the editor from one point to another, in ten moves. */
    static void drag(View editor, float x0, float y0, float x1, float y1) {
        // All events share one downTime t, so the view reads them as a single gesture.
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lands at the fraction i/10 of the way; from x 0 to 100 that gives 10, 20, and
            // so on up to 100, 10 ms apart.
            editor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The up event at 200 ms lifts the finger at the end point.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static boolean red(int p) {
        // Blue is not checked, so any colour with high red and low green counts as the red stroke.
        return Color.red(p) > 0xC0 && Color.green(p) < 0x80;
    }

    @Test
    public void aSquareAndAStraightLineAreSavedInTheirShapes() throws Exception {
        File album = tmp.newFolder("album");
        PhotoEditorActivity activity = open(album.getPath(), image(tmp, "white.png", 0xFFFFFFFF));
        await(() -> previewPixel(activity) != 0);

        tap(activity, R.id.editor_categoryRecyclerView, 6); // brush
        // The eraser button is GONE because open was called without the eraser flag.
        assertEquals(View.GONE, activity.findViewById(R.id.editor_brush_eraser).getVisibility()); // not asked for
        // In the shape list, position 3 is the square.
        tap(activity, R.id.editor_brush_recycler, 3); // curve, arrow, straight, square
        activity.findViewById(R.id.editor_brush_size).performClick();
        tap(activity, R.id.editor_brush_recycler, 4); // 20
        View editor = activity.findViewById(R.id.editor_editorView); // the 40x30 image 7.2 times larger
        float w = editor.getWidth(), h = editor.getHeight();
        drag(editor, w / 4, h / 4, w * 3 / 4, h * 3 / 4); // the square from (10,7.5) to (30,22.5)
        // The draw button brings back the shape list, where position 2 is the straight line.
        activity.findViewById(R.id.editor_brush_draw).performClick();
        tap(activity, R.id.editor_brush_recycler, 2); // straight
        drag(editor, w / 2, h / 2, w / 2, h); // a line from the middle straight down
        activity.findViewById(R.id.editor_brush_confirm).performClick();
        assertPanelClosed(activity);

        Bitmap out = decode(save(activity, album));
        // Each point lies on a side of the square: x = 10 on the left, x = 30 on the right, y ≈ 7
        // at the top and y ≈ 22 at the bottom.
        assertTrue(red(out.getPixel(10, 15)) && red(out.getPixel(30, 15)) && red(out.getPixel(20, 7)) && red(out.getPixel(15, 22)));
        // Points inside the square stay white, so the square is drawn as an outline, not filled.
        assertTrue(Color.green(out.getPixel(15, 15)) > 0xF0 && Color.green(out.getPixel(25, 12)) > 0xF0); // inside
        // (20,27) lies below the square, so it is reached only by the line.
        assertTrue(red(out.getPixel(20, 18)) && red(out.getPixel(20, 27))); // the line, out of the square too
        // (20,12) is inside the square and above the line's start at y = 15, so it must stay
        // white.
        assertTrue(Color.green(out.getPixel(20, 12)) > 0xF0); // not above where it began
    }

    @Test
    public void theEraserAskedForRemovesThePartOfAStrokeItCrosses() throws Exception {
        File album = tmp.newFolder("album");
        // Passing true asks for the eraser, so its button is shown in the brush panel.
        PhotoEditorActivity activity = open(album.getPath(), true, image(tmp, "white.png", 0xFFFFFFFF));
        await(() -> previewPixel(activity) != 0);

        tap(activity, R.id.editor_categoryRecyclerView, 6); // brush
        activity.findViewById(R.id.editor_brush_size).performClick();
        tap(activity, R.id.editor_brush_recycler, 4); // 20
        View editor = activity.findViewById(R.id.editor_editorView);
        float w = editor.getWidth(), y = editor.getHeight() / 2f;
        drag(editor, 0, y, w, y); // a red stroke across the middle
        // The eraser button switches the next drag from drawing to erasing.
        activity.findViewById(R.id.editor_brush_eraser).performClick();
        // The erasing drag covers x from 0 to 20 in image pixels, the left half of the stroke.
        drag(editor, 0, y, w / 2, y); // erased over its left half
        activity.findViewById(R.id.editor_brush_confirm).performClick();
        assertPanelClosed(activity);

        Bitmap out = decode(save(activity, album));
        // (10,15) lies in the erased half and (30,15) in the kept half.
        assertTrue(Color.green(out.getPixel(10, 15)) > 0xF0);
        assertTrue(red(out.getPixel(30, 15)));
    }

    @Test
    public void afterUndoTheStraightenSliderStandsAtZeroSoAStepThereAndBackKeepsTheSavedSize() throws Exception {
        File album = tmp.newFolder("album");
        Uri red = image(tmp, "red.png", 0xFFFF0000);
        PhotoEditorActivity activity = open(album.getPath(), red);
        await(() -> previewPixel(activity) != 0);
        EditHistory history = activity.loadImageInfo(red);
        tap(activity, R.id.editor_categoryRecyclerView, 4); // crop
        // Three steps right give +3 degrees, which is then committed and undone.
        stepStraighten(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 3);
        activity.findViewById(R.id.editor_cropOk).performClick();
        // The history has two entries once the crop is recorded.
        await(() -> history.size() == 2);
        assertPanelClosed(activity);
        activity.findViewById(R.id.editor_historyUndoBtn).performClick();
        await(() -> history.getPosition() == 1);

        tap(activity, R.id.editor_categoryRecyclerView, 4); // flat again: the panel and its bar stand at 0
        activity.findViewById(R.id.editor_cropStraight).performClick();
        TextView angle = activity.findViewById(R.id.editor_cropSeekValue);
        // After the undo, the slider reads 0 and not the undone +3.
        assertEquals("0", angle.getText().toString());
        stepStraighten(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        assertEquals("1", angle.getText().toString());
        stepStraighten(activity, KeyEvent.KEYCODE_DPAD_LEFT, 1);
        // One step up and one back returns to 0, so the OK below records a crop with no turn.
        assertEquals("0", angle.getText().toString());
        activity.findViewById(R.id.editor_cropOk).performClick();
        await(() -> history.getPosition() == 0); // the crop is recorded
        assertPanelClosed(activity);

        // The export keeps 40x30, so a slider left at +3 would have shown up here as a larger
        // turned image.
        Bitmap out = decode(save(activity, album)); // not turned: +3 would be 42x32
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
    }

    @Test
    public void theCropPanelReopenedChangesThePictureOnlyByWhatItShowsNew() throws Exception {
        File album = tmp.newFolder("album");
        // The source is blue, its top half red, with a 100x100 green square in the top-left
        // corner.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888); // red over blue, green top left
        source.eraseColor(0xFF0000FF);
        android.graphics.Canvas canvas = new android.graphics.Canvas(source);
        canvas.clipRect(0, 0, 400, 100);
        canvas.drawColor(0xFFFF0000);
        // This second clip narrows the first one, so the green is drawn only in the top-left
        // square.
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(0xFF00FF00);
        Uri uri = png(tmp, "halves.png", source);
        PhotoEditorActivity activity = open(album.getPath(), uri);
        await(() -> previewPixel(activity) != 0);
        EditHistory history = activity.loadImageInfo(uri);

        tap(activity, R.id.editor_categoryRecyclerView, 4); // crop
        // The mirror swaps left and right, which moves the green square to the top right.
        activity.findViewById(R.id.editor_cropMirrorV).performClick(); // left and right swapped
        stepStraighten(activity, KeyEvent.KEYCODE_DPAD_LEFT, 3);
        activity.findViewById(R.id.editor_cropOk).performClick();
        // The mirror and -3 degrees are recorded together as one entry.
        await(() -> history.size() == 2);
        assertPanelClosed(activity);
        // The cut is kept so later entries can be compared with it pixel for pixel.
        Bitmap cropped = history.current().getBitmap();

        tap(activity, R.id.editor_categoryRecyclerView, 4); // the panel stands at -3, mirrored: OK keeps the picture
        activity.findViewById(R.id.editor_cropOk).performClick();
        await(() -> history.size() == 3);
        assertPanelClosed(activity);
        // sameAs compares pixels and size, so an OK that changes nothing still records an entry
        // but leaves the picture as it was.
        assertTrue(cropped.sameAs(history.current().getBitmap()));

        tap(activity, R.id.editor_categoryRecyclerView, 4);
        // The two drags move the slider from -3 to 2 and then to 5, so the preview shows a
        // different turn.
        dragStraighten(activity, 2);
        dragStraighten(activity, 5);
        Point cut = new Point(cropped.getWidth(), cropped.getHeight());
        await(() -> !previewSize(activity).equals(cut)); // shown turned
        activity.findViewById(R.id.editor_cropCancel).performClick(); // keeps the mirror and -3, and puts the bar back there
        await(() -> previewSize(activity).equals(cut)); // and shows the cut as it was
        assertPanelClosed(activity);
        tap(activity, R.id.editor_categoryRecyclerView, 4);
        stepStraighten(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        // One step up from the kept -3 reads -2, which shows the slider was put back at -3 by the
        // cancel.
        assertEquals("-2", ((TextView) activity.findViewById(R.id.editor_cropSeekValue)).getText().toString());
        activity.findViewById(R.id.editor_cropOk).performClick();
        await(() -> history.size() == 4);
        assertPanelClosed(activity);

        Bitmap out = decode(save(activity, album));
        int x = out.getWidth() / 2, y = out.getHeight() / 2;
        // The output is about 400x200, so (x + 150, y - 50) is near (350, 50), inside the green
        // square after the mirror.
        int green = out.getPixel(x + 150, y - 50);
        assertTrue(Integer.toHexString(green), Color.green(green) > Color.red(green)); // still mirrored
        // The red and blue halves meet near the middle row, so the scan starts 40 px above it at
        // two columns 300 px apart.
        int left = y - 40, right = y - 40; // where blue begins, 150 px left and right of the middle
        while (Color.blue(out.getPixel(x - 150, left)) < 0x80) {
            left++;
        }
        while (Color.blue(out.getPixel(x + 150, right)) < 0x80) {
            right++;
        }
        // A -2 degree turn puts the boundary about 10.5 px higher on the right, since tan 2° x 300
        // ≈ 10.5; 0.6 degrees of slack allows for the 1-px scan steps.
        assertEquals(-2, Math.toDegrees(Math.atan((right - left) / 300.0)), 0.6);
    }
}

/*
 * Runs SimpleGridEditActivity under Robolectric with two real PNG files, one red and one blue,
 * written to a temporary folder and passed as image Uris in the start intent. Each test opens the
 * activity through open and reaches the GridEditView inside the grid container. It then checks the
 * grid through the child tags, which hold each cell's Uri, and through the colours the cells show.
 * SaveService is created up front and bound through the shadow application. Each test swaps the
 * AsyncTask executor to control when the background part of a save runs.
 */
package com.quavitix.lib.grid.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleGridEditActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private Uri red;
    private Uri blue;

    @Before
    public void setUp() throws IOException {
        red = image("red.png", 0xFFFF0000);
        blue = image("blue.png", 0xFF0000FF);
        // A real SaveService instance built by Robolectric. The next line makes any bindService
        // call for its component connect to this instance's binder, so the activity's saves reach
        // it without a running service host.
        SaveService service = Robolectric.setupService(SaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SaveService.class), service.onBind(null));
    }

    @Test
    public void twoImagesOpenSideBySideInTheFirstTwoCellLayout() throws InterruptedException {
        SimpleGridEditActivity activity = open(red, blue);
        GridEditView grid = grid(activity);

        // Cells keep the order the Uris were passed in: red first, blue second.
        assertEquals(Arrays.asList(red, blue), tags(grid));
        assertEquals(Arrays.asList(0xFFFF0000, 0xFF0000FF), shownColours(grid));
        View left = grid.getChildAt(0);
        View right = grid.getChildAt(1);
        // The same top edge and a gap between the cells mean the two sit side by side in one row.
        assertEquals(left.getTop(), right.getTop());
        assertTrue(left.getRight() < right.getLeft());
        // The picker offers the three two-image layouts.
        assertNotNull(((ImageView) activity.findViewById(R.id.icon_3)).getDrawable());
        assertNull(((ImageView) activity.findViewById(R.id.icon_4)).getDrawable());
    }

    @Test
    public void draggingACellOntoAnotherSwapsTheirImages() throws InterruptedException {
        SimpleGridEditActivity activity = open(red, blue);
        GridEditView grid = grid(activity);
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(1);

        // Down on the first cell, a move onto the second and a lift there, all sent through the
        // grid's own dispatch, so its touch handling decides the swap.
        touch(grid, MotionEvent.ACTION_DOWN, from);
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);

        assertEquals(Arrays.asList(blue, red), tags(grid));
        assertEquals(Arrays.asList(0xFF0000FF, 0xFFFF0000), shownColours(grid));
        // The activity's Uri list follows the swap as well, not only the views.
        assertEquals(Arrays.asList(blue, red), activity.imageUris);
    }

    @Test
    public void savingWritesAJpegOfTheGridSizeAndAMediaStoreRow() throws IOException {
        // Runs each save's background work inline on the calling thread. The looper idle after the
        // click then delivers the result on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SimpleGridEditActivity activity = open(red, blue);
        GridEditView grid = grid(activity);

        activity.findViewById(R.id.grid_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one file is expected in the camera folder after one save.
        File[] saved = new File(CameraPath.getCameraFolder()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size into bounds, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker, which proves the
        // file is a JPEG whatever its name.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        // The output has exactly the pixel size of the grid view.
        assertEquals(grid.getWidth(), bounds.outWidth);
        assertEquals(grid.getHeight(), bounds.outHeight);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The first recorded insert is the saved image's MediaStore row, which carries its file
        // path in _data and its MIME type.
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        ContentValues values = row.getContentValues();
        assertEquals(saved[0].getPath(), values.getAsString("_data"));
        assertEquals("image/jpeg", values.getAsString("mime_type"));
        assertEquals(app.getString(R.string.grid_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesPastTwentyMebibytesPauseTheSaveButtonUntilTheyAreWritten() {
        List<Runnable> pending = new ArrayList<>();
        // Queued background tasks are collected instead of run, so every accepted save stays in
        // flight until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        SimpleGridEditActivity activity = open(red, blue);
        View save = activity.findViewById(R.id.grid_save);
        String folder = tmp.getRoot().getPath();

        // 1500 x 1800 ARGB is 10.3 MiB: the second crosses 20 MiB, the third is refused.
        for (int i = 0; i < 3; i++) {
            // Bitmaps are queued straight through the activity's save service into the temporary
            // folder, bypassing the save button.
            activity.saveService.enqueueSave(Bitmap.createBitmap(1500, 1800, Bitmap.Config.ARGB_8888),
                    Bitmap.CompressFormat.PNG, 100, folder, app.getContentResolver());
        }
        // Two saves are pending and over 20 MiB is held, so the button is disabled and the third
        // save never reached the executor.
        assertFalse(save.isEnabled());
        assertEquals(2, pending.size());

        // Finishing the first save leaves 10.3 MiB pending, below the limit. The result, delivered
        // on the main looper, re-enables the button.
        pending.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(save.isEnabled());
    }

    @Test
    public void removingACellAsksFirstAndUndoPutsItBack() {
        SimpleGridEditActivity activity = open(red, blue);
        GridEditView grid = grid(activity);

        // The negative answer cancels, so both cells remain.
        removeCell(grid, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(red, blue), tags(grid));

        removeCell(grid, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(blue), tags(grid));
        // With only the blue cell left, it spans the grid's width minus one margin and one spacing
        // on each side.
        assertEquals(grid.getWidth() - 2 * grid.layoutSet.getMargin() - 2 * grid.layoutSet.getSpacing(),
                grid.getChildAt(0).getWidth());
    }

    /** Taps the cell, chooses Remove in its popup and answers the dialog with button. */
    private static void removeCell(GridEditView grid, int index, int button) {
        // A down and an up on the same cell form a tap, which opens that cell's popup.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(index));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(index));
        grid.popup.getContentView().findViewById(R.id.text4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SimpleGridEditActivity open(Uri... uris) {
        // The image Uris travel in the intent as a parcelable ArrayList under EXTRA_IMAGE_URIS.
        Intent intent = new Intent(app, SimpleGridEditActivity.class)
                .putParcelableArrayListExtra(SimpleGridEditActivity.EXTRA_IMAGE_URIS, new ArrayList<>(Arrays.asList(uris)));
        // setup runs create, start and resume. The looper idle then lets posted layout and loading
        // steps finish.
        SimpleGridEditActivity activity = Robolectric.buildActivity(SimpleGridEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GridEditView grid(SimpleGridEditActivity activity) {
        // The grid view is the first child of the grid container.
        return (GridEditView) ((ViewGroup) activity.findViewById(R.id.grid_container)).getChildAt(0);
    }

    private static List<Object> tags(GridEditView grid) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tags.add(grid.getChildAt(i).getTag());
        }
        return tags;
    }

    /** The colour each cell shows, once Glide (on its own threads) has delivered the bitmaps. */
    private static List<Integer> shownColours(GridEditView grid) throws InterruptedException {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            // Polls up to 100 times, 50 ms apart, so a cell gets about five seconds to receive its
            // drawable. Each round idles the main looper so the delivery can run.
            for (int wait = 0; wait < 100 && cell.getDrawable() == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Pixel (1, 1) lies inside the single-colour image, so it reads that colour.
            colours.add(((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(1, 1));
        }
        return colours;
    }

    /** A one-finger event at the centre of cell, in the grid's coordinates. */
    private static void touch(GridEditView grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The centre of the cell's bounds. These are already in the grid's coordinates, because
        // the cell is the grid's direct child.
        MotionEvent event = MotionEvent.obtain(now, now, action, (cell.getLeft() + cell.getRight()) / 2f,
                (cell.getTop() + cell.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    private Uri image(String name, int color) throws IOException {
        File file = tmp.newFile(name);
        // A small 40 by 30 image filled with one colour, written losslessly as PNG so the colour
        // read back is exact.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}

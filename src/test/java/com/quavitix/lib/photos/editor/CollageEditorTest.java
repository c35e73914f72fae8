/*
 * Drives the photo editor in collage mode under Robolectric with native graphics. Each test opens
 * the editor on generated PNGs, operates its panels by finding list rows by text or buttons by
 * content description, and taps the editor surface. It then saves and checks pixels of the decoded
 * output. Opening, idling, waiting, saving and decoding come from PhotoEditorActivityTest. setUp
 * must run first so the application is prepared and WorkManager is running. The sticker-server
 * test answers the workers from a MockWebServer and waits for them by tag.
 */
package com.quavitix.lib.photos.editor;

import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.await;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.decode;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.idle;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.image;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quavitix.Finger;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.photos.editor.brush.OverlayItem;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.layer.StickerLayer;
import com.quavitix.lib.photos.editor.remote.DownLoadJsonWorker;
import com.quavitix.lib.photos.editor.remote.DownLoadStickersWorker;
import com.quavitix.lib.photos.editor.remote.DownLoadStickersWorkerTest;
import com.quavitix.photos.imageprocs.AspectRatio;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Collage mode of the editor: cells, canvas ratio, text, stickers and the layer list, through its panels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorTest {
    /**
     * A fresh folder for each test; it holds the source PNGs and the album that saves go to.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Given to open as the editor's folder and to save as the place to write; created anew in
     * setUp.
     */
    private File album;

    @Before
    public void setUp() throws Exception {
        PhotoEditorActivityTest.prepare(RuntimeEnvironment.getApplication());
        DownLoadStickersWorkerTest.startWorkManager(RuntimeEnvironment.getApplication()); // the sticker panel asks for the server's index
        // Kept under tmp so no saved image outlives its test.
        album = tmp.newFolder("album");
    }

    /** Red, green and blue images; the editor builds its collage once the layouts are loaded. */
    private PhotoEditorActivity openCollage() throws Exception {
        // The order is red, green, blue. The pixel checks rely on the cells following it: left
        // red, middle green, right blue, unless a test changes them.
        PhotoEditorActivity a = PhotoEditorActivityTest.open(album.getPath(),
                image(tmp, "red.png", 0xFFFF0000), image(tmp, "green.png", 0xFF00FF00), image(tmp, "blue.png", 0xFF0000FF));
        // A non-null drawController is what the tests take as the collage being ready for taps.
        await(() -> a.drawController != null);
        return a;
    }

    /** A 40x30 PNG, its left half one colour and its right half another. */
    private Uri halves(String name, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        Canvas c = new Canvas(b);
        // Only x 20..40 is left drawable, so drawColor fills the right half and the left half
        // keeps the erased colour.
        c.clipRect(20, 0, 40, 30);
        c.drawColor(right);
        return PhotoEditorActivityTest.png(tmp, name, b);
    }

    /** The gallery picker the editor started for a result; it answers with the picked image's Uri. */
    private static void pick(PhotoEditorActivity a, int requestCode, Uri picked) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CGalleryPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("cgallery.intent.action.URI-PICK", started.intent.getAction());
        // The request code tells which feature asked for the pick: this file uses 4 for a cell
        // replacement and 5 for a custom background.
        assertEquals(requestCode, started.requestCode);
        // The result carries the Uri as its data; idle lets the editor handle it before the test
        // goes on.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** The row at pos, laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int pos) {
        // Scrolling, then measuring and laying out at a fixed 2000x400, makes the list bind a
        // holder for pos; a row that was never laid out has no holder to find.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(pos);
    }

    /** Taps the row of a list that shows the given text. */
    private static void clickItem(View root, int listId, int text) {
        RecyclerView list = root.findViewById(listId);
        String want = list.getContext().getString(text);
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText with FIND_VIEWS_WITH_TEXT matches when the label contains the
            // wanted text, ignoring case.
            row(list, pos).itemView.findViewsWithText(found, want, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                View click = found.get(0);
                // The label itself may have no click listener, so this climbs to the nearest
                // ancestor that has one and clicks that.
                while (!click.hasOnClickListeners()) {
                    click = (View) click.getParent();
                }
                assertTrue(click.performClick());
                idle();
                return;
            }
        }
        // Reached only when no row of the whole adapter shows the text.
        fail("no item " + want);
    }

    /** The button of a panel that is named by the word. */
    private static View button(View panel, int word) {
        ArrayList<View> found = new ArrayList<>();
        // Matches content descriptions, not visible text; exactly one view must match, or the test
        // fails.
        panel.findViewsWithText(found, panel.getContext().getString(word), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** A finger tap on the editor at (x, y). */
    private static void tap(View v, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t and the same point, 50 ms apart, so the view sees a
        // tap and not a move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Thread.sleep(350); // the collage takes two taps within 300 ms for a double tap
    }

    /** The labels of the layer list beside the editor. */
    static List<String> layerRows(PhotoEditorActivity a) {
        // Each row is bound through row() before its label is read, since rows off screen have no
        // holder.
        RecyclerView list = a.findViewById(R.id.editor_historyList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(list, i).itemView.findViewById(R.id.editor_layerHistoryItemText)).getText().toString());
        }
        return rows;
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 24; alpha is not
     * checked. For example, expected 0xFF00FF00 and actual 0xFF10F008 differ by 16, 15 and 8, so
     * they pass.
     */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(String.format("%08x", actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 24);
        }
    }

    @Test
    public void threeImagesMakeACollageWhoseSwappedCellsAndRatioAreSaved() throws Exception {
        PhotoEditorActivity a = openCollage();
        assertEquals(EditorHost.EditMode.Collage, a.getEditMode());
        assertEquals(31, a.resultHolder.valueAt(0).getId()); // first of layouts/layout3.json: three columns

        // tap the left cell, "swap" in its strip, then the middle cell
        View editor = a.editorView;
        // x = width/6 is the centre of the left column of three equal columns.
        tap(editor, editor.getWidth() / 6f, editor.getHeight() / 2f);
        // The strip of the selected cell is the active overlay; choosing swap there makes the next
        // tapped cell the partner.
        clickItem(a.activeOverlay.getView(), R.id.editor_operate_listView, R.string.editor_operate_swap);
        tap(editor, editor.getWidth() / 2f, editor.getHeight() / 2f);

        // The aspect-ratio category fills the effect panel with the ratio list.
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_aspectRatio);
        clickItem(a.effectPanel.getView(), R.id.editor_ratio_listView, AspectRatio.SixteenToNine.titleRes);

        Bitmap out = decode(save(a, album));
        int w = out.getWidth(), h = out.getHeight();
        // 16/9 is about 1.778; the saved width over height must be within 0.01 of it.
        assertEquals(16f / 9f, (float) w / h, 0.01f);
        // After the swap, green is in the left cell and red in the middle; blue on the right is
        // untouched.
        assertColour(0xFF00FF00, out.getPixel(w / 6, h / 2));
        assertColour(0xFFFF0000, out.getPixel(w / 2, h / 2));
        assertColour(0xFF0000FF, out.getPixel(5 * w / 6, h / 2));
    }

    @Test
    @Config(qualifiers = Finger.PHONE) // a sticker lands up to 120 px from the picture's middle: a phone's picture above the sticker panel holds it
    public void aTextAndAStickerJoinTheLayerListReorderThereAndTheStickerIsTakenBack() throws Exception {
        PhotoEditorActivity a = openCollage();
        // Labels are read from resources because the layer list shows these same strings.
        String text = a.getString(R.string.raining_photo_editor_filter_name_text);
        String sticker = a.getString(R.string.editor_sticker);
        String collage = a.getString(R.string.editor_collage);

        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.raining_photo_editor_filter_name_text);
        // Setting the text and pressing done adds a text layer.
        a.textInputEdit.setText("Hi");
        a.findViewById(R.id.editor_text_input_done).performClick();
        idle();

        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_sticker);
        RecyclerView stickers = a.findViewById(R.id.editor_sticker_pagerRecyclerView);
        // The sticker list is waited for until it has at least one sticker.
        await(() -> stickers.getAdapter().getItemCount() > 0);
        assertTrue(row(stickers, 0).itemView.performClick());
        idle();
        // Row 0 is skipped; the three rows after it must be collage, text and sticker in that
        // order.
        assertEquals(Arrays.asList(collage, text, sticker), layerRows(a).subList(1, 4));
        // dragging rows reorders the text and sticker; the background and collage keep their place
        RecyclerView list = a.findViewById(R.id.editor_historyList);
        // The callback is driven directly with the calls ItemTouchHelper would make during a drag.
        EditorItemTouchCallback drag = new EditorItemTouchCallback(a);
        // Moving row 3 onto row 2 swaps the sticker and the text and returns true.
        assertTrue(drag.onMove(list, row(list, 3), row(list, 2)));
        assertEquals(Arrays.asList(collage, sticker, text), layerRows(a).subList(1, 4));
        // Moving onto row 1, the collage, is refused with false, and the order stays as it was.
        assertFalse(drag.onMove(list, row(list, 2), row(list, 1)));
        // The sticker goes back down to row 3, giving collage, text, sticker again.
        assertTrue(drag.onMove(list, row(list, 2), row(list, 3)));
        // Action state 0 is ItemTouchHelper's idle state, the one it reports when a drag ends.
        drag.onSelectedChanged(null, 0);
        idle();

        // the sticker's delete handle sits on its top-left corner, once its picture has loaded
        OverlayItem item = ((StickerLayer) a.filterStack.getCurrent()).getActiveLayer();
        View editor = a.editorView;
        // MAX_VALUE marks "no point found yet". The loop retries up to 200 times, 10 ms apart,
        // until the sticker covers any pixel.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        for (int i = 0; i < 200 && left == Integer.MAX_VALUE; i++) {
            Thread.sleep(10);
            idle();
            // Draws the editor into a throwaway bitmap on each try so its draw pass runs before
            // the hit test.
            editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
            // Every pixel is tested with containsPoint; the smallest x and y found give the
            // top-left of the sticker's bounds.
            for (int x = 0; x < editor.getWidth(); x++) {
                for (int y = 0; y < editor.getHeight(); y++) {
                    if (item.containsPoint(x, y)) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                    }
                }
            }
        }
        // Tapping 8 px up and left of that corner hits the delete handle.
        tap(editor, left - 8, top - 8);

        assertEquals(Arrays.asList(collage, text), layerRows(a).subList(1, 3));
        // Three filter entries remain once the sticker is taken back.
        assertEquals(3, a.filterStack.size());
    }

    @Test
    public void aBackgroundColourShowsInTheSavedBorder() throws Exception {
        PhotoEditorActivity a = openCollage();
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_border);
        // Half the outer border bar widens the frame, so the left edge of the output shows
        // background and not a cell.
        SeekBar outer = a.adjustPanel.getView().findViewById(R.id.editor_borderOuterSeekBar);
        drag(outer, 0.5f);

        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_background);
        a.findViewById(R.id.editor_background_color).performClick();
        PhotoEditorActivityTest.tap(a, R.id.editor_background_recycler, 4); // #9C27B0 in color.json

        Bitmap out = decode(save(a, album));
        // x = 2 lies in the left border; width/6 is still in the red cell.
        assertColour(0xFF9C27B0, out.getPixel(2, out.getHeight() / 2));
        assertColour(0xFFFF0000, out.getPixel(out.getWidth() / 6, out.getHeight() / 2));
    }

    @Test
    @Config(qualifiers = Finger.PHONE)
    public void backgroundsColourASwatchAndOkTappedOnTheWindowColourTheSavedBorder() throws Exception {
        PhotoEditorActivity a = openCollage();
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_border);
        drag(a.adjustPanel.getView().findViewById(R.id.editor_borderOuterSeekBar), 0.5f);
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_background);

        // The open category panel is the fragment in editor_category_content; its buttons are
        // found by content description.
        View panel = a.getSupportFragmentManager().findFragmentById(R.id.editor_category_content).getView();
        Finger.tap(button(panel, R.string.editor_panel_colour));
        RecyclerView colours = a.findViewById(R.id.editor_background_recycler);
        // Position 4 is tapped directly, without row(), since the panel is already shown.
        Finger.tap(colours.findViewHolderForAdapterPosition(4).itemView); // #9C27B0 in color.json
        Finger.tap(button(panel, R.string.editor_ok));
        // Pressing OK closes the panel, and the saved image still carries the chosen colour.
        PhotoEditorActivityTest.assertPanelClosed(a);

        Bitmap out = decode(save(a, album));
        assertColour(0xFF9C27B0, out.getPixel(2, out.getHeight() / 2));
    }

    @Test
    public void aCellFlippedAndACellTurnedAQuarterAreSavedSo() throws Exception {
        // Two 40x30 images are red on the left and blue on the right, so flips and turns show in
        // the pixels; green fills the third cell.
        PhotoEditorActivity a = PhotoEditorActivityTest.open(album.getPath(), halves("a.png", 0xFFFF0000, 0xFF0000FF),
                halves("b.png", 0xFFFF0000, 0xFF0000FF), image(tmp, "green.png", 0xFF00FF00));
        await(() -> a.drawController != null);
        View editor = a.editorView;
        // Selects the left cell so the horizontal flip applies to it.
        tap(editor, editor.getWidth() / 6f, editor.getHeight() / 2f);
        clickItem(a.activeOverlay.getView(), R.id.editor_operate_listView, R.string.editor_operate_flip_horizontal);
        // Selects the middle cell; the rotations that follow apply to it alone.
        tap(editor, editor.getWidth() / 2f, editor.getHeight() / 2f);
        // 18 steps of 5 degrees make 90.
        for (int i = 0; i < 18; i++) { // 5 degrees a step
            clickItem(a.activeOverlay.getView(), R.id.editor_operate_listView, R.string.editor_operate_rorate_smooth);
        }

        Bitmap out = decode(save(a, album));
        int w = out.getWidth(), h = out.getHeight();
        // The left cell spans 0..w/3: w/12 is a quarter across it and w/4 is three quarters across
        // it.
        assertColour(0xFF0000FF, out.getPixel(w / 12, h / 2)); // mirrored: blue left, red right
        assertColour(0xFFFF0000, out.getPixel(w / 4, h / 2));
        // In the middle cell, turned 90 degrees right, the red left half moves to the top and the
        // blue half to the bottom.
        assertColour(0xFFFF0000, out.getPixel(w / 2, h / 4)); // turned right: red on top, blue below
        assertColour(0xFF0000FF, out.getPixel(w / 2, 3 * h / 4));
    }

    @Test
    public void aCellReplacedFromTheGalleryPickerIsSavedWithTheNewImage() throws Exception {
        PhotoEditorActivity a = openCollage();
        View editor = a.editorView;
        tap(editor, editor.getWidth() / 6f, editor.getHeight() / 2f);
        clickItem(a.activeOverlay.getView(), R.id.editor_operate_listView, R.string.editor_operate_replace);
        Uri y = image(tmp, "yellow.png", 0xFFFFFF00);
        // Request code 4 is the replace pick; the picker answers with the yellow Uri.
        pick(a, 4, y);
        await(() -> a.loadImageInfo(y).size() > 0); // the cell has loaded it

        Bitmap out = decode(save(a, album));
        // Only the left cell changes; the middle stays green.
        assertColour(0xFFFFFF00, out.getPixel(out.getWidth() / 6, out.getHeight() / 2));
        assertColour(0xFF00FF00, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
    }

    @Test
    public void aPhotoPickedAsBackgroundShowsInTheSavedBorder() throws Exception {
        PhotoEditorActivity a = openCollage();
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_border);
        drag(a.adjustPanel.getView().findViewById(R.id.editor_borderOuterSeekBar), 0.5f);

        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_background);
        // The custom button asks the picker for a photo with request code 5.
        a.findViewById(R.id.editor_background_custom).performClick();
        pick(a, 5, image(tmp, "yellow.png", 0xFFFFFF00));

        Bitmap out = decode(save(a, album));
        assertColour(0xFFFFFF00, out.getPixel(2, out.getHeight() / 2));
        assertColour(0xFFFF0000, out.getPixel(out.getWidth() / 6, out.getHeight() / 2));
    }

    @Test
    @Config(qualifiers = Finger.PHONE) // a sticker lands up to 120 px from the picture's middle: a phone's picture above the sticker panel holds it
    public void aPhotoPickedAsStickerShowsInTheSavedCollage() throws Exception {
        PhotoEditorActivity a = openCollage();
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_sticker);
        a.findViewById(R.id.editor_sticker_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Sticker photos use the media pick action and come back as an ImageItem extra rather than
        // a Uri.
        assertEquals("cgallery.intent.action.MEDIA-PICK", started.intent.getAction());
        ImageItem picked = new ImageItem(7); // as the picker hands back the tapped item
        picked.setDisplayName("yellow.png");
        picked.setFilePath(image(tmp, "yellow.png", 0xFFFFFF00).getPath());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("key-result-pick-media", picked));
        idle();

        assertYellowShownAndSaved(a);
    }

    /** The editor shows the yellow sticker once loaded, and the saved collage has it. */
    private void assertYellowShownAndSaved(PhotoEditorActivity a) throws Exception {
        View editor = a.editorView;
        // One preview bitmap is reused. Each poll redraws the editor into it until yellow shows,
        // and only then is the image saved and checked.
        Bitmap preview = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            editor.draw(new Canvas(preview));
            return hasYellow(preview);
        });
        assertTrue(hasYellow(decode(save(a, album))));
    }

    /** True once every work of the worker class has ended. */
    private static boolean ended(Class<?> worker) {
        try {
            // Works are found by a tag equal to the worker's class name.
            List<WorkInfo> all = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(worker.getName()).get();
            // False while no work exists yet, so a caller cannot pass before the work has even
            // been queued.
            return !all.isEmpty() && all.stream().allMatch(w -> w.getState().isFinished());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True once the sticker list's first sticker is the downloaded one, which a tap takes. */
    private static boolean downloaded(RecyclerView.Adapter<?> adapter) {
        try {
            // Reads the adapter's private stickers list by reflection; only the first sticker's
            // enabled flag is checked.
            java.lang.reflect.Field stickers = adapter.getClass().getDeclaredField("stickers");
            stickers.setAccessible(true);
            return ((List<com.quavitix.lib.photos.editor.sticker.Sticker>) stickers.get(adapter)).get(0).isEnabled();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page of the open sticker panel that lists the group. */
    private static View stickerPage(PhotoEditorActivity a, String group) {
        for (Fragment page : a.getSupportFragmentManager().findFragmentById(R.id.editor_sticker_fragment_layout).getChildFragmentManager().getFragments()) {
            // Each child page of the sticker fragment names its group in the groupName argument.
            if (group.equals(page.getArguments().getString("groupName"))) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + group);
    }

    @Test
    @Config(qualifiers = Finger.PHONE) // a sticker lands up to 120 px from the picture's middle: a phone's picture above the sticker panel holds it
    public void aGroupFromTheStickerServerIsOfferedDownloadedAndItsStickerSaved() throws Exception {
        // The bytes of a yellow PNG, returned for every request other than the index, so icons and
        // the sticker itself are all yellow.
        byte[] yellow = java.nio.file.Files.readAllBytes(new File(image(tmp, "yellow.png", 0xFFFFFF00).getPath()).toPath());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) { // the index, else the icons and the sticker
                // The index lists one group named server, with one bitmap sticker whose icon and
                // picture paths are under server/.
                return request.getPath().endsWith("/STICKER/sticker.json") ? new MockResponse().setBody("{\"versioncode\":\"1\",\"StickerGroup\":[{\"id\":9,"
                        + "\"name\":\"server\",\"icon\":\"server/icon.png\",\"Sticker\":[{\"id\":91,\"name\":\"sun.png\",\"icon\":\"server/sun_icon.png\","
                        + "\"highRes\":\"server/sun.png\",\"type\":\"bitmap\"}]}]}") : new MockResponse().setBody(new Buffer().write(yellow));
            }
        });
        DownLoadStickersWorkerTest.serve(RuntimeEnvironment.getApplication(), server);
        try {
            PhotoEditorActivity a = openCollage();
            clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_sticker);
            // Opening the sticker panel makes it ask for the index; the test waits until that work
            // has finished.
            await(() -> ended(DownLoadJsonWorker.class));
            a.findViewById(R.id.editor_sticker_cancel).performClick();
            // Cancelling and then letting 3 s of looper time pass closes the panel, so reopening
            // it reads the group list again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_sticker); // now with the server's group

            ViewPager pager = a.findViewById(R.id.editor_stickerViewPager);
            int tab = 0;
            // Looks for the tab whose page title is server.
            while (!"server".contentEquals(pager.getAdapter().getPageTitle(tab))) {
                tab++;
            }
            // The tab strip lists groups in the same order as the pager's pages, so the same index
            // is used.
            View row = row(a.findViewById(R.id.editor_sticker_tab), tab).itemView;
            await(() -> ((ImageView) row.findViewById(R.id.editor_sticker_tab_img)).getDrawable() != null); // the server's icon
            row.performClick();
            idle();
            View download = stickerPage(a, "server").findViewById(R.id.editor_sticker_download_btn);
            await(() -> download.getVisibility() == View.VISIBLE); // once the page's query of its group has answered
            download.performClick();
            // Waits for both workers and for the download button to hide, so the group is
            // installed before its list is read.
            await(() -> ended(DownLoadStickersWorker.class) && ended(DownLoadJsonWorker.class) && download.getVisibility() == View.GONE);
            RecyclerView stickers = stickerPage(a, "server").findViewById(R.id.editor_sticker_pagerRecyclerView);
            // Waits until the first sticker's row shows an icon.
            await(() -> ((ImageView) row(stickers, 0).itemView.findViewById(R.id.editor_stickerItem)).getDrawable() != null);
            await(() -> downloaded(stickers.getAdapter())); // the page's list read again after the download; its row looks the same
            assertTrue(row(stickers, 0).itemView.performClick());
            idle();

            assertYellowShownAndSaved(a); // drawn from the downloaded file
        } finally {
            // Clears the base-URL system property and stops the server in every case, so neither
            // outlives this test.
            System.clearProperty(DownLoadStickersWorker.BASE_URL_PROPERTY);
            server.shutdown();
        }
    }

    private static boolean hasYellow(Bitmap b) {
        // Only every fourth pixel in x and y is sampled; a pixel counts as yellow with red and
        // green above 230 and blue below 30.
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                int p = b.getPixel(x, y);
                if (Color.red(p) > 230 && Color.green(p) > 230 && Color.blue(p) < 30) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anotherLayoutFromTheLayoutsPanelRearrangesTheSavedCells() throws Exception {
        PhotoEditorActivity a = openCollage();
        clickItem(a.categoryPanel.getView(), R.id.editor_categoryRecyclerView, R.string.editor_layouts);
        RecyclerView tiles = a.findViewById(R.id.editor_layoutsRecyclerView);
        // Waits until the second tile's picture is shown before tapping it.
        await(() -> ((ImageView) row(tiles, 1).itemView.findViewById(R.id.editor_layoutItem)).getDrawable() != null); // its picture
        PhotoEditorActivityTest.tap(a, R.id.editor_layoutsRecyclerView, 1); // layout 32: three rows

        Bitmap out = decode(save(a, album));
        int w = out.getWidth(), h = out.getHeight();
        // Three rows in the same picture order: red at h/6, green at h/2 and blue at 5h/6.
        assertColour(0xFFFF0000, out.getPixel(w / 2, h / 6));
        assertColour(0xFF00FF00, out.getPixel(w / 2, h / 2));
        assertColour(0xFF0000FF, out.getPixel(w / 2, 5 * h / 6));
    }

    /** A finger pressing the bar at the given fraction of its width. */
    static void drag(SeekBar bar, float at) {
        // Laying the bar out at a fixed 1000x40 makes the touch x map to progress: at 0.5 touches
        // x = 500, at mid-height y = 20.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 40);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000 * at, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1000 * at, 20, 0));
        idle();
    }
}

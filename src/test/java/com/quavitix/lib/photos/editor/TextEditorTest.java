/*
 * Robolectric tests that drive the photo editor's text panel on a plain white photo and then read
 * back the saved JPEG. setUp opens the editor on that photo and waits for the preview. typeRedText
 * enters the text and picks its colour, a test may change more of the panel, and confirmAndSave
 * closes the panel, saves and decodes the file. The assertions count pixels near a colour within
 * bands of rows, so they hold wherever the text lands across the width.
 */
package com.quavitix.lib.photos.editor;

import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.await;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.decode;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.idle;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.previewPixel;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.save;
import static com.quavitix.lib.photos.editor.PhotoEditorActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.IntPredicate;

/** Single mode's text panel: typed text and its style in the saved JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File album;
    private PhotoEditorActivity a;

    @Before
    public void setUp() throws Exception {
        PhotoEditorActivityTest.prepare(RuntimeEnvironment.getApplication());
        album = tmp.newFolder("album");
        Uri white = PhotoEditorActivityTest.image(tmp, "white.png", Color.WHITE, 160, 120); // large enough for the letters
        a = PhotoEditorActivityTest.open(album.getPath(), white);
        // A zero pixel is fully transparent black, so a non-zero value means the preview has drawn
        // the photo before any panel is tapped.
        await(() -> previewPixel(a) != 0);
    }

    /** Types "WWW" in the input bar, confirms it and picks #F44336 in the text panel's colour list. */
    private void typeRedText() {
        tap(a, R.id.editor_categoryRecyclerView, 7); // tune, fx, curves, white balance, crop, sticker, brush, text
        a.textInputEdit.setText("WWW");
        a.findViewById(R.id.editor_text_input_done).performClick();
        // Lets the main looper run what the done click posted before the colour list is opened.
        idle();
        a.findViewById(R.id.editor_text_color).performClick();
        tap(a, R.id.editor_text_color_recycler_view, 2); // color2 of color.json
    }

    /** Confirms the text panel and saves. */
    private Bitmap confirmAndSave() throws Exception {
        a.findViewById(R.id.editor_text_confirm).performClick();
        idle();
        return decode(save(a, album));
    }

    /** Pixels of rows from y0 to y1 that match. */
    private static int count(Bitmap b, int y0, int y1, IntPredicate match) {
        // Scans whole rows from y0 up to but not including y1, so a range with y0 >= y1 counts
        // nothing.
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += match.test(b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean near(int p, int r, int g, int b) {
        // Each channel must lie strictly within 23 of the target, which lets JPEG noise pass while
        // a red blended with white no longer counts as full red.
        return Math.abs(Color.red(p) - r) < 24 && Math.abs(Color.green(p) - g) < 24 && Math.abs(Color.blue(p) - b) < 24;
    }

    @Test
    public void typedTextIsSavedInThePickedColourInTheMiddle() throws Exception {
        typeRedText();
        Bitmap out = confirmAndSave();
        int h = out.getHeight();
        IntPredicate red = p -> near(p, 0xF4, 0x43, 0x36);
        // For a 120-pixel-high output the band is rows 30 to 89, and more than 50 of its pixels
        // must be the picked red.
        assertTrue(count(out, h / 4, 3 * h / 4, red) > 50);
        IntPredicate white = p -> near(p, 0xFF, 0xFF, 0xFF);
        // Every pixel of the top quarter must be white, e.g. 160 × 120 / 4 = 4800 for a 160×120
        // output, so neither text nor shadow reaches it.
        assertEquals(out.getWidth() * h / 4, count(out, 0, h / 4, white)); // above and below the text
        assertEquals(out.getWidth() * h / 4, count(out, 3 * h / 4, h, white));
    }

    @Test
    public void transparencyShadowAndFontFromTheTextPanelAreSaved() throws Exception {
        typeRedText();
        a.findViewById(R.id.editor_text_spacing).performClick();
        CollageEditorTest.drag(a.findViewById(R.id.editor_text_transparency_seekbar), 0.5f); // half of 255
        a.findViewById(R.id.editor_text_color).performClick();
        ((TabLayout) a.findViewById(R.id.editor_text_color_tab)).getTabAt(3).select(); // shadow
        idle();
        tap(a, R.id.editor_text_color_recycler_view, 1); // #000000
        CollageEditorTest.drag(a.findViewById(R.id.editor_text_shadowx_seek), 1f);
        CollageEditorTest.drag(a.findViewById(R.id.editor_text_shadowy_seek), 1f); // offset 20, 20
        a.findViewById(R.id.editor_text_font).performClick();
        font(1); // from font/font.json, then back to the normal font (its row hands "default")
        font(0);

        Bitmap out = confirmAndSave();
        int h = out.getHeight();
        // At half transparency the red's green channel, for example, becomes about 0xA1, far
        // outside the tolerance around 0x43.
        assertEquals(0, count(out, 0, h, p -> near(p, 0xF4, 0x43, 0x36))); // no full red left
        // Half of red over white averages each channel with 0xFF: (0xF4 + 0xFF) / 2 ≈ 0xFA, (0x43
        // + 0xFF) / 2 = 0xA1, (0x36 + 0xFF) / 2 ≈ 0x9B.
        assertTrue(count(out, 0, h, p -> near(p, 0xFA, 0xA1, 0x9B)) > 30); // half over white
        // Black at half strength over white gives about 255 / 2 ≈ 0x80 in each channel.
        assertTrue(count(out, 0, h, p -> near(p, 0x80, 0x80, 0x80)) > 30); // the half-black shadow
    }

    private void font(int pos) {
        RecyclerView list = a.findViewById(R.id.editor_text_font_list);
        // performClick returns true only when a click listener ran, so the assertion fails if the
        // font row has none.
        assertTrue(CollageEditorTest.row(list, pos).itemView.findViewById(R.id.editor_adapter_font).performClick());
        idle();
    }
}

/*
 * Robolectric tests of single image filters and of the filter registry. filter() records a source
 * bitmap in the service's edit history for a fixed Uri as the result of a type 1 preview, then
 * submits a type 2 preview whose preset holds one filter and returns its bitmap, so each filter
 * runs on known pixels. Other tests check that a preset written to JSON reads back equal and that
 * the registry finds filters by name.
 */
package com.quavitix.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imagefilters.CurvesFilter;
import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.ImageFilterFx;
import com.quavitix.photos.imagefilters.ImageFilterWBalance;
import com.quavitix.photos.imagefilters.curves.CurvePoint;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.transform.Flip;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

/** Each filter runs as a preset of a preview request on a bitmap the test puts in the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEngineTest {
    /**
     * The image for this Uri comes from the history entry that filter() records.
     */
    private final Uri uri = Uri.parse("file:///test/image.png");
    private ProcessingService service;

    @Before
    public void setUp() {
        // Each test gets its own service, and with it its own history for the Uri.
        service = Robolectric.setupService(ProcessingService.class);
    }

    private Bitmap filter(Bitmap source, Class<? extends ImageFilter> filter, FilterParameter parameter) throws Exception {
        EditHistory history = service.getProcessor().getHistory(uri);
        // Recording this entry, holding the source bitmap, gives the type 2 request below the
        // image it filters.
        EditImage original = history.obtainEntry(ProcessingServiceTest.preview(uri, 1), uri);
        original.setBitmap(source);
        history.record(original);
        ProcessRequest request = ProcessingServiceTest.preview(uri, 2);
        request.setPreset(Collections.singletonList(new Pair<Class<? extends ImageFilter>, FilterParameter>(filter, parameter)));
        // await fails the test when no result arrives within about 5 seconds.
        return ProcessingServiceTest.await(service, request).getBitmap();
    }

    private static Bitmap filled(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void curvePointMapsTheLevels() throws Exception {
        CurvesFilter.Pausable curves = new CurvesFilter.Pausable();
        // view space: x = input, y = 1 - output; lift input 0.5 to output 0.75
        assertEquals(1, curves.getCurve(0).addPoint(new CurvePoint(0.5f, 0.25f)));
        Bitmap result = filter(filled(4, 4, Color.rgb(128, 128, 128)), CurvesFilter.class, curves);
        assertEquals(Color.rgb(192, 192, 192), result.getPixel(1, 1)); // 128 is 0.502 of full
    }

    @Test
    public void autoWhiteBalanceTurnsATintedImageGrey() throws Exception {
        ImageFilterWBalance.WhiteBalanceParams params = new ImageFilterWBalance.WhiteBalanceParams();
        params.setAutoMode();
        // (150 + 100 + 50) / 3 = 100, the grey every channel is expected to reach.
        int pixel = filter(filled(4, 4, Color.rgb(150, 100, 50)), ImageFilterWBalance.class, params).getPixel(2, 2);
        assertEquals(Color.rgb(100, 100, 100), pixel);
    }

    @Test
    public void cropTurnsFlipsAndCutsTheKnownRect() throws Exception {
        // 3 wide, 2 high: row 0 = A B C, row 1 = D E F
        int[] px = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.rgb(px[i] * 40, 0, 0);
        }
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        source.setPixels(px, 0, 3, 0, 0, 3, 2);
        CropFilter.CropParameter crop = new CropFilter.CropParameter();
        crop.setAngle(90);
        crop.setFlip(Flip.HORIZONTAL);
        // the turned image (2 wide, 3 high) fills 0..200 x 0..300 in the view; keep its lower 2 rows
        crop.setCropRects(new RectF(0, 0, 200, 300), new RectF(0, 100, 200, 300));
        Bitmap result = filter(source, CropFilter.class, crop);

        // The turned image is 2 wide, and keeping 2 of its 3 rows leaves 2×2.
        assertEquals(2, result.getWidth());
        assertEquals(2, result.getHeight());
        // mirrored: C B A / F E D; turned clockwise: rows (F C) (E B) (D A); cut rows 1..2
        assertEquals(px[4], result.getPixel(0, 0));
        assertEquals(px[1], result.getPixel(1, 0));
        assertEquals(px[3], result.getPixel(0, 1));
        assertEquals(px[0], result.getPixel(1, 1));
    }

    @Test
    public void presetSurvivesItsJsonRoundTrip() throws Exception {
        CropFilter.CropParameter crop = new CropFilter.CropParameter();
        crop.setAngle(12.5f);
        crop.setFlip(Flip.VERTICAL);
        ProcessRequest request = ProcessingServiceTest.preview(uri, 2);
        // The explicit type argument lets two pairs with different parameter types share one list.
        request.setPreset(java.util.Arrays.<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>>asList(
                new Pair<>(CropFilter.class, crop),
                new Pair<>(ImageFilterFx.class, new FilterParameter("SEPIA"))));
        StringWriter out = new StringWriter();
        request.writeJson(new JsonWriter(out));

        // Reads into a new request of the same stage and type, so the equality below rests on what
        // the JSON restored.
        ProcessRequest read = ProcessingServiceTest.preview(uri, 2).fromJson(JSON.parseObject(out.toString()), ProcessStage.Preview);
        List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> preset = read.getPreset();
        assertEquals(read, request);
        CropFilter.CropParameter readCrop = (CropFilter.CropParameter) preset.get(0).second;
        assertEquals(12.5f, readCrop.getAngle(), 0f);
        assertEquals(Flip.VERTICAL, readCrop.getFlip());
        assertEquals("SEPIA", preset.get(1).second.getName());
    }

    @Test
    public void registryListsTheAdjustmentsAndLooksAndFindsToolsByName() {
        List<ImageFilter.FilterInfo> filters = FilterRegistry.getFilters();
        assertTrue(filters.size() > 3);
        assertEquals("ORIGIN", filters.get(3).getParameter().getName());
        assertEquals(CurvesFilter.class, FilterRegistry.getFilterInfo("CURVES").getFilterClass());
        // An unknown name gives null rather than an exception.
        assertEquals(null, FilterRegistry.getFilterInfo("NO_SUCH"));
    }
}

/*
 * Robolectric tests of ProcessingService's preview path on an 8×8 grey PNG written in setUp. The
 * static helpers are shared with FilterEngineTest: preview builds a Preview-stage request of a
 * given type for a Uri, and await submits it and pumps the main looper until its callback delivers
 * the result. The tests cover loading then filtering with a histogram, a queued preview cancelled
 * by an equal newer one, and stepping the edit history with undo and redo.
 */
package com.quavitix.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.quavitix.photos.imagefilters.ImageFilterBrightness;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;
import com.quavitix.photos.imageprocs.b.Pipeline;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessingServiceTest {
    private ProcessingService service;
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.setupService(ProcessingService.class);
        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(100, 100, 100));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "grey.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the loaded pixel stays exactly rgb(100, 100, 100).
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        uri = Uri.fromFile(file);
    }

    /** Submits the request and runs the main looper until its callback gets the result. */
    static EditImage await(ProcessingService service, ProcessRequest request) throws InterruptedException {
        AtomicReference<EditImage> result = new AtomicReference<>();
        request.setResultCache(new ItemCallback<EditImage>() {
            @Override
            public void onChanged(EditImage item) {
                result.set(item);
            }

            @Override
            public void onFinished() {
            }
        });
        service.submit(request);
        // Up to 500 rounds of 10 ms, about 5 seconds; idling the main looper each round lets a
        // result posted there reach the callback.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no result delivered", result.get());
        return result.get();
    }

    static ProcessRequest preview(Uri uri, int type) {
        ProcessRequest request = new ProcessRequest(ProcessStage.Preview, type);
        request.setUri(uri);
        return request;
    }

    @Test
    public void previewLoadsTheImageThenAppliesThePresetWithHistogram() throws Exception {
        // Type 1 loads the image from the Uri, and type 2 below filters what was loaded.
        EditImage loaded = await(service, preview(uri, 1));
        assertEquals(Color.rgb(100, 100, 100), loaded.getBitmap().getPixel(0, 0));

        ProcessRequest filtered = preview(uri, 2);
        RangeParameter brightness = new RangeParameter("BRIGHTNESS", -100, 100, 0);
        brightness.setValue(40);
        filtered.setPreset(Collections.singletonList(new Pair<>(ImageFilterBrightness.class, brightness)));
        EditImage result = await(service, filtered);

        Bitmap bitmap = result.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Brightness 40 turns grey 100 into 151 in each channel.
        assertEquals(Color.rgb(151, 151, 151), bitmap.getPixel(w / 2, h / 2));
        // The lookup table holds 256 bins per channel back to back, so 151, 256 + 151 and 512 +
        // 151 are bin 151 of the first three channels, and all w × h pixels fall in each.
        int[] histogram = result.getLookupTable();
        assertEquals(w * h, histogram[151]);
        assertEquals(w * h, histogram[256 + 151]);
        assertEquals(w * h, histogram[512 + 151]);
    }

    @Test
    public void aNewerEqualPreviewCancelsThePendingOne() throws Exception {
        service.submit(preview(uri, 1));
        // hold the pipeline's worker until both previews are queued, then let it go from the main looper
        CountDownLatch hold = new CountDownLatch(1);
        // The load request above creates this Uri's entry in tasksByUri, which the reflection
        // reads to reach its pipeline.
        Object manager = ((Map<?, ?>) ReflectionHelpers.getField(service, "tasksByUri")).get(uri);
        ((Pipeline) ReflectionHelpers.getField(manager, "taskQueue")).getWorkHandler().post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // countDown runs only once the main looper is idled, which first happens inside await
        // after both requests are submitted.
        new Handler(Looper.getMainLooper()).post(hold::countDown);
        ProcessRequest older = preview(uri, 2);
        older.setPreset(Collections.singletonList(new Pair<>(ImageFilterBrightness.class, new RangeParameter("BRIGHTNESS", -100, 100, 10))));
        AtomicReference<EditImage> olderResult = new AtomicReference<>();
        older.setResultCache(new ItemCallback<EditImage>() {
            @Override public void onChanged(EditImage item) { olderResult.set(item); }
            @Override public void onFinished() { }
        });
        service.submit(older);
        ProcessRequest newer = preview(uri, 2);
        newer.setPreset(Collections.singletonList(new Pair<>(ImageFilterBrightness.class, new RangeParameter("BRIGHTNESS", -100, 100, 100))));

        Bitmap result = await(service, newer).getBitmap();
        // The older request, same Uri and type, is cancelled and never calls back; the newer one's
        // brightness 100 turns 100 into 228.
        assertTrue(older.isCancelled());
        assertEquals(null, olderResult.get());
        assertEquals(Color.rgb(228, 228, 228), result.getPixel(0, 0));
    }

    @Test
    public void undoAndRedoStepThroughTheSavedPreviews() throws Exception {
        await(service, preview(uri, 1));
        ProcessRequest filtered = preview(uri, 2);
        // Keeps this preview in the history, giving the two entries checked below: the load and
        // this request.
        filtered.setSaveAfterProcess(true);
        filtered.setPreset(Collections.singletonList(new Pair<>(ImageFilterBrightness.class, new RangeParameter("BRIGHTNESS", -100, 100, 100))));
        await(service, filtered);

        EditHistory history = service.getProcessor().getHistory(uri);
        assertEquals(2, history.size());
        // The current entry records the request that produced it.
        assertEquals(filtered, history.current().getProcessor());
        history.undo();
        // undo steps back to the loaded grey; redo then returns to the brightened entry, whose red
        // is above 200.
        assertEquals(Color.rgb(100, 100, 100), history.current().getBitmap().getPixel(0, 0));
        history.redo();
        assertTrue(Color.red(history.current().getBitmap().getPixel(0, 0)) > 200);
    }
}

/*
 * Robolectric test of ExportTask, which renders an edited document and saves it as a JPEG with a
 * MediaStore row. The test's Document turns the saved JSON into one ProcessGroup holding a load
 * request and a filter request, and hands that group's result to the Renderer. The task is given
 * the same Renderer, whose getFinalBitmap returns what the group rendered, plus an output folder,
 * and reports the new content Uri through its callback. Everything runs on a ProcessingService,
 * with FakeMediaStore receiving the row.
 */
package com.quavitix.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.quavitix.lib.cgallery.datasource.FakeMediaStore;
import com.quavitix.photos.imageprocs.editing.EditImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    /** The editor's side: its document turns the saved JSON into one render group, and its
     * renderer hands back what the group rendered. */
    static class Document extends GestureImageView2 {
        /**
         * The image that both requests load and filter.
         */
        private final Uri uri;
        private final Renderer renderer;

        Document(Context context, Uri uri, Renderer renderer) {
            super(context);
            this.uri = uri;
            this.renderer = renderer;
        }

        /**
         * Builds a type 1 request that loads the image and a type 2 request that reads its preset
         * from the JSON, both for the same Uri, adds them in that order to one group and sends the
         * group's result to the renderer.
         */
        @Override
        public TaskBatch parse(JSONObject json, ProcessStage stage) {
            ProcessRequest load = new ProcessRequest(stage, 1);
            load.setUri(uri);
            ProcessRequest filters = new ProcessRequest(stage, 2).fromJson(json, stage);
            filters.setUri(uri);
            ProcessGroup<ProcessRequest> group = new ProcessGroup<>(stage, uri);
            group.addTask(load);
            group.addTask(filters);
            group.setResultCache(renderer);
            TaskBatch<ProcessGroup> batch = new TaskBatch<>(stage);
            batch.addItem(group);
            return batch;
        }

        /**
         * The view callbacks are left empty; this test checks only the exported output.
         */
        @Override public void writeJson(JsonWriter writer) { }
        @Override public void fitsBounds(RectF a, RectF b, RectF c, boolean animate) { }
        @Override public void updateTransform(boolean animated, float px, float py, float s, float r, boolean forced) { }
        @Override public void drawLayers(Canvas canvas) { }
        @Override public void onLayerAdded(int index) { }
        @Override public void onLayerRemoved(int index, int count) { }
        @Override public void onLayerMoved(int from, int to) { }
        @Override public void onLayersRangeChanged(int start, int count) { }
    }

    static class Renderer implements ViewCallback<Document>, ItemCallback<EditImage> {
        /**
         * volatile so a bitmap stored on one thread is visible when read on another.
         */
        volatile Bitmap rendered;

        @Override public void onChanged(EditImage item) { rendered = item.getBitmap(); }
        @Override public void onFinished() { }
        @Override public void requestLayout() { }
        @Override public void onReset() { }
        @Override public void onTransformChanged(RectF a, RectF b, boolean animate) { }
        @Override public void onChanged() { }
        @Override public Bitmap getFinalBitmap() { return rendered; }
    }

    @Test
    public void exportRendersTheDocumentIntoAJpegAndAMediaStoreRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers FakeMediaStore under the "media" authority, where the export inserts its row
        // and the query below reads it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        Bitmap source = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(100, 100, 100));
        File png = new File(context.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File album = new File(context.getCacheDir(), "album");
        // Brightness 40 on the source's grey 100; ProcessingServiceTest expects 151 from the same
        // setting.
        String json = "{\"ProcessType\":2,\"PRESET\":[{\"FILTER\":\"BRIGHTNESS\",\"PARAMETER\":{\"VALUE\":40}}]}";
        Renderer renderer = new Renderer();
        ExportTask task = new ExportTask(json, new Document(context, Uri.fromFile(png), renderer), renderer,
                new OutputConfig(album.getPath()));
        AtomicReference<Uri> saved = new AtomicReference<>();
        task.setResultCache(new ItemCallback<Uri>() {
            @Override public void onChanged(Uri item) { saved.set(item); }
            @Override public void onFinished() { }
        });

        Robolectric.setupService(ProcessingService.class).submit(task);
        // Waits up to 500 rounds of 10 ms, idling the main looper each round so callbacks posted
        // to it run.
        for (int i = 0; i < 500 && saved.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(saved.get());
        File[] files = album.listFiles();
        assertEquals(1, files.length);
        // The name is COLLAGE_ followed by eight digits, an underscore, six digits and .jpg.
        assertTrue(files[0].getName().matches("COLLAGE_\\d{8}_\\d{6}\\.jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(files[0].toPath());
        // FF D8 is the start-of-image marker every JPEG begins with.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(12, written.getWidth());
        assertEquals(9, written.getHeight());
        // A tolerance of 3 allows for JPEG loss around the expected 151.
        assertTrue(Math.abs(Color.red(written.getPixel(6, 4)) - 151) <= 3);

        try (Cursor row = context.getContentResolver().query(saved.get(), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The row's display name must equal the saved file's name.
            String title = files[0].getName().replace(".jpg", "");
            assertEquals(title + ".jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)));
            assertEquals(12, row.getInt(row.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH)));
        }
    }
}

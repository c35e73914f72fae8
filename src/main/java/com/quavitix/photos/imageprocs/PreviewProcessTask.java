/*
 * Produces the editor's preview image on the Preview stage. A type 1 request loads a screen-sized
 * thumbnail through Glide and records the picture's real size. A type 2 request runs the request's
 * filter preset over the current history entry, tracks how crops shrink the full size, and counts
 * a colour histogram. enqueue cancels an equal request that is still waiting, process skips
 * cancelled requests, and deliver hands each finished entry to the callback of the request that
 * made it.
 */
package com.quavitix.photos.imageprocs;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.util.Pair;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.Pipeline;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.PipelineTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreviewProcessTask extends PipelineTask<ProcessRequest, Void, EditImage> {

    private RequestBuilder<Bitmap> thumbnailRequest;
    private ArrayList<ProcessRequest> pendingTasks = new ArrayList<>();
    private EditHistory processingCache;
    private FilterRegistry filterRegistry;
    private final ContentResolver resolver;

    /**
     * The thumbnail is capped to a square on the shorter screen side and scaled to fit inside
     * without cropping: a 1080 by 2340 screen gives 1080 by 1080.
     */
    PreviewProcessTask(Context context, EditHistory cache, FilterRegistry registry, Pipeline queue) {
        super(queue);
        this.processingCache = cache;
        this.filterRegistry = registry;
        this.resolver = context.getContentResolver();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if(width > height){
            width = height;
        }
        RequestOptions param = RequestOptions.centerInsideTransform().override(width, width);
        thumbnailRequest = Glide.with(context)
                .asBitmap()
                .apply(param);
    }

    @Override
    public EditImage process(ProcessRequest request) {
        pendingTasks.remove(request);
        // A cancelled request returns null before notifyQueued or notifyFinished, so its listeners
        // hear nothing and deliver drops it.
        if(request.isCancelled()){
            return null;
        }
        request.notifyQueued();
        Log.d("PreviewProcessTask", "doInBackground");
        final long start = System.currentTimeMillis();
        final EditHistory cache = this.processingCache;
        // The entry is obtained up front for every type, so it is still returned when neither
        // branch fills it.
        final EditImage entry = cache.obtainEntry(request, request.getUri());
        if(request.getType() == 2) {
            EditImage cachedEntry = cache.current();
            // With no current entry, nothing is filtered and the obtained entry goes back as it
            // is.
            if (cachedEntry != null) {
                List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> preset = request.getPreset();
                Bitmap result = cachedEntry.copyBitmap();
                Point fullSize = cachedEntry.getFullSize();
                // Filters run in preset order, each on the previous result. Only a crop changes the size.
                for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> d : preset) {
                    ImageFilter filter = filterRegistry.getFilter(d.first);
                    result = filter.apply(result, d.second);
                    if (fullSize != null && d.first == CropFilter.class) {
                        fullSize = CropFilter.cutSize(fullSize, (CropFilter.CropParameter) d.second);
                    }
                }
                entry.setBitmap(result);
                entry.setFullSize(fullSize);
                // An IllegalStateException while reading pixels is printed, and the entry is still
                // returned.
                try {
                    // Per-channel histogram: red at 0, green at 256, blue at 512
                    int[] lookupTable = entry.getLookupTable();
                    final int part0 = 256;
                    final int part1 = 256 << 1;
                    // A null or recycled result leaves the table as it was fetched, but the table
                    // is still stored back.
                    if (result != null && !result.isRecycled()) {
                        final int width = result.getWidth();
                        final int height = result.getHeight();
                        final int pixels[] = new int[width * height];
                        result.getPixels(pixels, 0, width, 0, 0, width, height);
                        // Each pixel adds one to three counters: red 10, green 20 and blue 30
                        // increment indices 10, 276 and 542.
                        for (int w = 0; w < width; w++) {
                            for (int h = 0; h < height; h++) {
                                final int index = h * width + w;
                                final int redIndex = Color.red(pixels[index]);
                                final int greenIndex = Color.green(pixels[index]);
                                final int blueIndex = Color.blue(pixels[index]);
                                lookupTable[redIndex]++;
                                lookupTable[greenIndex + part0]++;
                                lookupTable[blueIndex + part1]++;
                            }
                        }
                    }
                    entry.setLookupTable(lookupTable);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // Only requests marked saveAfterProcess are recorded in the history.
                if (request.isSaveAfterProcess()) {
                    processingCache.record(entry);
                }
            }
            final long costTime = System.currentTimeMillis() - start;
            Log.d("PreviewProcessTask", "doInBackground: costTime=" + costTime);
        }
        else if(request.getType() == 1){
            RequestBuilder<Bitmap> thumbnailRequest = this.thumbnailRequest;
            // submit starts the load on Glide's threads, and future.get blocks this worker until
            // the bitmap arrives or the load fails.
            thumbnailRequest.load(request.getUri());
            Future future = thumbnailRequest.submit();
            try {
                Bitmap bitmap = (Bitmap)future.get();
                entry.setBitmap(bitmap);
                entry.setFullSize(fullSize(request.getUri()));
                // A loaded thumbnail is recorded every time, unlike the filtered path.
                processingCache.record(entry);
            } catch (ExecutionException | InterruptedException e) {
                // Restoring the interrupt flag lets the calling thread still see the interruption.
                // The entry is returned without a bitmap.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                Log.e("PreviewProcessTask", String.valueOf(e.getMessage()), e);
            }
        }
        // Reached for every request that was not cancelled, whatever its type.
        request.notifyFinished();
        return entry;
    }

    /**
     * The picture's own size, turned as its EXIF orientation says, as the thumbnail and the saved
     * photo have it; null when it can't be read.
     */
    private Point fullSize(Uri uri) {
        // Two streams are opened because decoding the bounds consumes the first.
        // inJustDecodeBounds reads only the header, so no pixels are allocated.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        int degrees;
        try (InputStream in = resolver.openInputStream(uri); InputStream exif = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
            degrees = new ExifInterface(exif).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A 90 or 270 degree rotation swaps the sides: a 4000 by 3000 file turned 90 degrees gives
        // 3000 by 4000.
        return degrees % 180 == 0 ? new Point(bounds.outWidth, bounds.outHeight) : new Point(bounds.outHeight, bounds.outWidth);
    }

    @Override
    public PipelineTask.TaskKey getKey() {
        return ProcessStage.Preview;
    }

    @Override
    public void deliver(EditImage result) {
        // Null results, such as those of cancelled requests, are dropped, as are results whose
        // request or callback is missing.
        if(result != null) {
            PipelineRequest req = result.getProcessor();
            if (req != null) {
                ItemCallback<EditImage> callback = req.getResultCache();
                if (callback != null) {
                    callback.onChanged(result);
                }
            }
        }
    }

    @Override
    public boolean enqueue(ProcessRequest request) {
        // Only the most recent waiting request is compared. Equal means the same URI, type and
        // filter classes, so a burst of changes to the same filters leaves only the latest to run.
        // The catch covers the list emptying between the size check and get.
        if(pendingTasks.size() > 0) {
            try {
                ProcessRequest pendingRequest = pendingTasks.get(0);
                if (pendingRequest != null && pendingRequest.equals(request)) {
                    pendingRequest.setCancelled(true);
                }
            }catch (IndexOutOfBoundsException e){
            }
        }
        // New requests go to the front, so index 0 holds the most recently enqueued one.
        pendingTasks.add(0, request);

        return super.enqueue(request);
    }
}

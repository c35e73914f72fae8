/*
 * Drives one export on its own HandlerThread as a three-message sequence. Message 1 rebuilds a
 * Final-stage TaskBatch from the export's cache key and submits it to the service. onProgress
 * posts message 2 when progress reaches 100, and message 2 refreshes the destination view and
 * queues message 3. Message 3 writes the view's final bitmap to a file and registers it in
 * MediaStore. The outcome goes back through SaveTask on the constructing thread, and the worker
 * thread is quit only after a successful write; start must be called to begin.
 */
package com.quavitix.photos.imageprocs;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FilenameUtils;

import com.alibaba.fastjson.JSON;

public class FinalProcessor extends ProcessBase implements ProgressListener {
    /**
     * Handler() binds to the constructing thread's Looper, so the object must be built on a thread
     * that has one; SaveTask runs there.
     */
    private final Handler mainHandler;
    private final Handler workHandler;
    ExportTask exportTask;
    private final HandlerThread thread;
    private ProcessingService service;

    /**
     * Holds the processor weakly so queued messages don't keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class MessageHandler  extends Handler {
        private WeakReference<FinalProcessor> processorRef;
        MessageHandler(Looper looper, FinalProcessor processor) {
            super(looper);
            this.processorRef = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            FinalProcessor processor = processorRef.get();
            if (processor != null) {
                processor.handleWhat(msg.what);
            }
        }
    }

    public FinalProcessor(ExportTask exportTask, ProcessingService service) {
        super(exportTask.getCacheKey(), ProcessStage.Final);
        mainHandler = new Handler();
        this.exportTask = exportTask;
        this.service = service;
        thread = new HandlerThread("FinalProcessor");
        thread.start();
        workHandler = new MessageHandler(thread.getLooper(), this);
    }

    public void start() {
        // Posts message 1 so parsing and submission happen on the worker thread, not the caller's.
        workHandler.obtainMessage(1).sendToTarget();
    }

    // 1: start rendering, 2: rendering finished, 3: save the final bitmap
    protected void handleWhat(int what) {
        // Message 2 only comes from onProgress and itself queues 3, so saving always follows the
        // destination refresh on the same thread.
        switch (what) {
            case 1: {
                GestureImageView2 viewSource = exportTask.getSource();
                ViewCallback viewDest = exportTask.getDestination();
                if (viewSource != null) {
                    // The cache key is parsed as a JSON object and the source view turns it into
                    // the batch; registering this as listener is what later triggers step 2. With
                    // no source view nothing is submitted and steps 2 and 3 never run.
                    TaskBatch batch = (TaskBatch) viewSource.parse(JSON.parseObject(exportTask.getCacheKey()), ProcessStage.Final);
                    batch.setProgressListener(this);
                    // Routes the source view's change notifications to the destination, which
                    // supplies the final bitmap in step 3.
                    viewSource.setCallback(viewDest);
                    viewDest.requestLayout();
                    service.submit(batch);
                }
                break;
            }
            case 3: {
                ViewCallback viewDest = exportTask.getDestination();
                if (viewDest != null) {
                    Bitmap result = viewDest.getFinalBitmap();
                    if (result != null) {
                        OutputConfig config = exportTask.getOutputConfig();
                        // One timestamp feeds both the file name and DATE_TAKEN, so the two agree.
                        long dateTaken = System.currentTimeMillis();
                        String fileName = config.buildFileName(dateTaken);
                        File path = new File(fileName);
                        // try-with-resources closes the stream even when compress or insert
                        // throws; path.length() is read after compress returns, so the stored size
                        // covers the written bytes.
                        try (FileOutputStream outputStream = new FileOutputStream(path)) {
                            int width = result.getWidth();
                            int height = result.getHeight();
                            result.compress(config.getFormat(), config.getQuality(), outputStream);
                            ContentValues values = createValues(FilenameUtils.getBaseName(fileName), dateTaken, path.length(), fileName, width, height, config.getMimeType());
                            // insert can return null, in which case SaveTask takes its failure
                            // branch and deletes the file.
                            Uri uri = service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            mainHandler.post(new SaveTask(this, uri, path));
                            // quitSafely (API 18+) lets messages already due finish before the
                            // thread stops; older releases use quit, which drops anything pending.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                thread.quitSafely();
                            } else {
                                thread.quit();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A null uri sends SaveTask down its failure path, which deletes the written file.
                            mainHandler.post(new SaveTask(this, null, path));
                        }
                    }
                    // Runs whether or not the write succeeded; the bitmap is recycled only after
                    // compress has finished with it.
                    viewDest.onReset();
                    if (result != null && !result.isRecycled()) {
                        result.recycle();
                    }
                }
                break;
            }
            case 2: {
                ViewCallback viewDest = exportTask.getDestination();
                // The destination is refreshed on the worker thread before the save is queued.
                viewDest.onChanged();
                workHandler.obtainMessage(3).sendToTarget();
                break;
            }
        }
    }

    /**
     * Extension follows the MIME type, accepted bare or with the image/ prefix,
     * case-insensitively: 'PNG' or 'image/png' gives title.png, while anything unrecognised,
     * including image/jpeg, gets .jpg. mimetype must be non-null. Capacity 9 equals the keys put
     * when width and height are included.
     */
    public static ContentValues createValues(String title, long dateTaken, long length, String filePath, int width, int height, String mimetype) {
        ContentValues v = new ContentValues(9);
        v.put("title", title);
        if (mimetype.equalsIgnoreCase("png") || mimetype.equalsIgnoreCase("image/png")) {
            v.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".png");
        } else if (mimetype.equalsIgnoreCase("webp") || mimetype.equalsIgnoreCase("image/webp")) {
            v.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".webp");
        } else {
            v.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
        }
        v.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        v.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimetype);
        v.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        v.put("_data", filePath);
        v.put("_size", length);
        putDimensions(v, width, height);
        return v;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void putDimensions(ContentValues v, int width, int height) {
        // The WIDTH and HEIGHT columns are only written from API 16, so older releases store no
        // dimensions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.put(MediaStore.Images.ImageColumns.WIDTH, width);
            v.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        }
    }

    @Override
    public void onProgress(PipelineRequest request, int progress) {
        // Only exactly 100 starts step 2; every value, 100 included, is passed to the export task
        // first.
        if (progress == 100) {
            exportTask.reportProgress(100);
            workHandler.obtainMessage(2).sendToTarget();
        } else {
            exportTask.reportProgress(progress);
        }
    }
}

/*
 * Writes bitmaps to timestamped files off the main thread and registers each one in MediaStore,
 * while limiting how many bitmap bytes can wait at once. A client binds through LocalBinder, sets
 * a SaveCallback and calls enqueueSave. Each accepted call starts an ImageSaveTask that compresses
 * the bitmap to a file, inserts an image row and a thumbnail through insertImage, and reports the
 * uri through onSaved. enqueueSave raises queuedBytes and onPostExecute lowers it, and setBusy
 * tells the client when the budget is reached and when space returns.
 */
package com.quavitix.lib.grid.simple;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build.VERSION;
import android.os.IBinder;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveService extends Service {
    private static final String TAG = "SaveService";

    private final IBinder binder = new LocalBinder();
    private SaveCallback callback;

    private long queuedBytes;

    private int saveCount;

    private String lastStamp;

    /**
     * Scales source to exactly width by height pixels, ignoring aspect ratio. It then adds a
     * thumbnail row whose image_id is the size argument cast to int, which callers fill with the
     * image's row id, and writes the scaled bitmap at quality 100 into that row's stream. Formats
     * other than JPEG and PNG leave the stream empty, and an IOException yields null.
     */
    private static final Bitmap createThumbnail(ContentResolver cr, Bitmap source, long size, float width, float height, int kind, Bitmap.CompressFormat format) {
        Bitmap bitmap = source;
        Matrix matrix = new Matrix();
        matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        Bitmap newThumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put("kind", Integer.valueOf(kind));
        values.put("image_id", Integer.valueOf((int) size));
        values.put("height", Integer.valueOf(newThumb.getHeight()));
        values.put("width", Integer.valueOf(newThumb.getWidth()));
        Uri url = cr.insert(Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            if (format == CompressFormat.JPEG) {
                newThumb.compress(CompressFormat.JPEG, 100, thumbOut);
            } else if (format == CompressFormat.PNG) {
                newThumb.compress(CompressFormat.PNG, 100, thumbOut);
            }

            thumbOut.close();
            return newThumb;
        } catch (IOException ex) {
            return null;
        }
    }

    @TargetApi(16)
    public static Uri insertImage(ContentResolver cr, String name, CompressFormat format, long dateTaken, int orientation, int fileSize, String filePath, int width, int height) {
        ContentValues values = new ContentValues(9);
        values.put("title", name);
        if (format == CompressFormat.JPEG) {
            values.put("_display_name", name + ".jpg");
            values.put("mime_type", "image/jpeg");
        } else if (format == CompressFormat.PNG) {
            values.put("_display_name", name + ".png");
            values.put("mime_type", "image/png");
        }

        values.put("datetaken", dateTaken);
        // date_modified is stored in seconds, so a dateTaken of 1234567 ms becomes 1234.
        values.put("date_modified", dateTaken / 1000);
        values.put("orientation", orientation);
        values.put("_data", filePath);
        values.put("_size", fileSize);
        if (VERSION.SDK_INT >= 16) {
            values.put("width", width);
            values.put("height", height);
        }

        values.put("description", "Made by example-studio.");

        Uri uri = null;

        try {
            uri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
            long id = ContentUris.parseId(uri);
            Bitmap miniThumb = Thumbnails.getThumbnail(cr, id, 1, null);
            createThumbnail(cr, miniThumb, id, 50.0F, 50.0F, 3, format);
        } catch (Throwable th) {
            Log.e(TAG, "Failed to write MediaStore" + th);
        }

        return uri;
    }

    static String getTag() {
        return TAG;
    }

    private boolean isQueueFull() {
        // 20971520 bytes is 20 × 1024 × 1024, a 20 MiB budget counted with Bitmap.getByteCount
        // over the queued bitmaps.
        return queuedBytes >= 20971520;
    }

    private void resumeQueue() {
        if (callback != null) {
            callback.setBusy(false);
        }
    }

    private void pauseQueue() {
        if (callback != null) {
            callback.setBusy(true);
        }
    }

    public void enqueueSave(Bitmap bitmap, CompressFormat format, int quality, String directory, ContentResolver cr) {
        // A full queue drops the bitmap with only a log line; the client already got setBusy(true)
        // when the queue filled.
        if (isQueueFull()) {
            Log.e(TAG, "Cannot add image when the queue is full");
        } else {
            // Bytes are added before the second check, so one bitmap can push the total past the
            // budget. For example, with 18 MiB queued, a 1000 by 1000 ARGB_8888 bitmap adds
            // 4,000,000 bytes, the client is told it is busy, and the next call is refused.
            queuedBytes += bitmap.getByteCount();
            AsyncTask<Void, Void, Uri> task = new ImageSaveTask(bitmap, format, quality, directory, cr);
            if (isQueueFull()) {
                pauseQueue();
            }

            task.execute();
        }
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        queuedBytes = 0L;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private class ImageSaveTask extends AsyncTask<Void, Void, Uri> {
        private Bitmap bitmap;
        private String directory;
        private String fileName;
        private String filePath;
        private String mimeType;
        private int byteCount = 0;
        private int width = 0;
        private int height = 0;

        private CompressFormat format;

        private int quality;

        private ContentResolver resolver;

        public ImageSaveTask(Bitmap bitmap, CompressFormat format, int quality, String directory, ContentResolver cr) {
            this.bitmap = bitmap;
            this.directory = directory;
            this.format = format;
            this.quality = quality;
            this.resolver = cr;
            // saveCount and lastStamp belong to the service, so every task built shares them when
            // picking its file name.
            String stamp = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // A second save in the same second gets a suffix: IMG_20240101_120000_1.
            saveCount = stamp.equals(lastStamp) ? saveCount + 1 : 0;
            lastStamp = stamp;
            fileName = saveCount == 0 ? stamp : stamp + "_" + saveCount;
            if (format == CompressFormat.JPEG) {
                filePath = directory + File.separator + fileName + ".jpg";
                mimeType = "image/jpeg";
            } else if (format == CompressFormat.PNG) {
                filePath = directory + File.separator + fileName + ".png";
                mimeType = "image/png";
            }

            // Size and dimensions are read now, while the bitmap is still valid, because
            // doInBackground recycles it.
            byteCount = this.bitmap.getByteCount();
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            Bitmap bm = this.bitmap;
            boolean written = false;

            try {
                FileOutputStream fos = new FileOutputStream(this.filePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The encoded image is built in memory first, so the file gets content only when
                // compress reports success.
                if (bm.compress(format, quality, baos)) {
                    baos.writeTo(fos);
                    fos.flush();
                    fos.close();
                    written = true;
                } else {
                    Log.e(SaveService.getTag(), "compress Failed");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The bitmap is recycled whether or not the write succeeded, and the MediaStore row is
            // added only when it succeeded.
            bm.recycle();
            System.gc();
            if (!written) {
                return null;
            }
            // dateTaken is read after the file is written, so it records the save time.
            long dateTaken = System.currentTimeMillis();
            return SaveService.insertImage(this.resolver, this.fileName, this.format,
                    dateTaken, 0, this.byteCount, this.filePath, this.width, this.height);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (callback != null) {
                callback.onSaved(uri, this.mimeType);
            }

            boolean wasQueueFull = isQueueFull();
            // The bitmap is recycled by now, so use the size recorded at construction.
            queuedBytes -= byteCount;
            // resumeQueue fires only on a change from full to not full; a task that finishes while
            // the queue stays full, or that was never full, sends nothing.
            if (isQueueFull() != wasQueueFull) {
                resumeQueue();
            }

        }
    }

    class LocalBinder extends Binder {
        /**
         * Lets a client bound in the same process reach this service directly to call setCallback
         * and enqueueSave.
         */
        public SaveService getService() {
            return SaveService.this;
        }
    }

    public interface SaveCallback {
        void onSaved(Uri uri, String mimeType);

        /**
         * busy is true when queued bytes reach the budget, and false once a finished save brings
         * them back under it.
         */
        void setBusy(boolean busy);
    }
}

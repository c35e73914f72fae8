/*
 * Merges the image and video cursors of a full sync into one ordered series of onAdd calls, after
 * onStart. Each round pulls at most one row from each cursor into a pending item. It adds the item
 * that compareTo puts first, or both when they are equal, and keeps the other for the next round,
 * so each source keeps its query order. It owns both cursors, closes them, and then returns
 * success to SyncCompletion.
 */
package com.quavitix.lib.cgallery.datasource;

import android.database.Cursor;
import android.util.Log;

import androidx.work.ListenableWorker;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

class SyncMerger implements io.reactivex.functions.BiFunction<Holder<Cursor>, Holder<Cursor>, ListenableWorker.Result> {
    private static final String LOG_TAG = "MediaStoreSynchro";
    final MediaStoreSync.SyncTask task;

    SyncMerger(MediaStoreSync.SyncTask task) {
        this.task = task;
    }

    @Override
    public ListenableWorker.Result apply(Holder<Cursor> image, Holder<Cursor> video) {
        if (task.listener != null)
            task.listener.onStart();
        Cursor imageCursor = image.getValue();
        Cursor videoCursor = video.getValue();
        // An empty or failed cursor is only logged; the null and isAfterLast checks below then
        // skip it.
        if (imageCursor == null || !imageCursor.moveToFirst()) {
            Log.w(LOG_TAG, "Query ImageTable failed!");
        }
        if (videoCursor == null || !videoCursor.moveToFirst()) {
            Log.w(LOG_TAG, "Query VideoTable failed!");
        }
        MediaItem imageItem = null;
        VideoItem videoItem = null;
        boolean imageFetchError = false;
        boolean videoFetchError = false;
        // The body runs at least once; with both cursors null or empty, nothing is added.
        do {
            // A row is read only while this source has no pending item. A read failure stops this
            // source for good, and the other source continues.
            if (imageCursor != null && !imageCursor.isAfterLast() && !imageCursor.isBeforeFirst() && imageItem == null && !imageFetchError) {
                try {
                    imageItem = ImageItem.fromCursor(imageCursor);
                    imageCursor.moveToNext();
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, e.getMessage());
                    imageFetchError = true;
                }
            }
            if (videoCursor != null && !videoCursor.isAfterLast() && !videoCursor.isBeforeFirst() && videoItem == null && !videoFetchError) {
                try {
                    videoItem = VideoItem.fromCursor(videoCursor);
                    videoCursor.moveToNext();
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, e.getMessage());
                    videoFetchError = true;
                }
            }
            // Example with images A1, A2 and video V1. Round one reads A1 and V1; if A1 compares
            // greater, it is added and V1 stays pending. Round two reads only A2 and compares it
            // with V1. Both cursors are then past their last row, so the loop ends and the item
            // not added is added below.
            if (imageItem != null && videoItem != null) {
                //Compared
                int result = imageItem.compareTo(videoItem);
                if (result > 0) {
                    if (task.listener != null)
                        task.listener.onAdd(imageItem);
                    imageItem = null;
                } else if (result == 0) {
                    // equal order, add both.
                    if (task.listener != null) {
                        task.listener.onAdd(imageItem);
                        task.listener.onAdd(videoItem);
                    }
                    imageItem = null;
                    videoItem = null;
                } else {
                    if (task.listener != null)
                        task.listener.onAdd(videoItem);
                    videoItem = null;
                }
            } else if (imageItem != null) {
                if (task.listener != null)
                    task.listener.onAdd(imageItem);
                imageItem = null;
            } else if (videoItem != null) {
                if (task.listener != null)
                    task.listener.onAdd(videoItem);
                videoItem = null;
            }
        } while ((imageCursor != null && !imageCursor.isAfterLast() && !imageFetchError) ||
                (videoCursor != null && !videoCursor.isAfterLast() && !videoFetchError));
        if (task.listener != null) {
            // At most one item is pending here, because each comparing round clears at least one
            // side.
            if (imageItem != null) {
                // add the unused one.
                task.listener.onAdd(imageItem);
            } else if (videoItem != null) {
                task.listener.onAdd(videoItem);
            }
        }
        if (imageCursor != null) {
            imageCursor.close();
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
        return ListenableWorker.Result.success();
    }
}

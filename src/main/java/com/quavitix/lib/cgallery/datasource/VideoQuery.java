/*
 * Runs the video half of a full sync. On subscription it queries all external videos, newest
 * datetaken first with _id breaking ties, and emits the cursor once in a Holder for SyncMerger to
 * read and close.
 */
package com.quavitix.lib.cgallery.datasource;

import android.database.Cursor;
import android.provider.MediaStore;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

class VideoQuery implements io.reactivex.ObservableOnSubscribe<Holder<Cursor>> {
    final MediaStoreSync.SyncTask task;

    VideoQuery(MediaStoreSync.SyncTask task) {
        this.task = task;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Holder<Cursor>> emitter) {
        try{
            Cursor cursor = task.resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoItem.PROJECTION,
                    null, null,
                    "datetaken DESC, _id DESC");
            emitter.onNext(new Holder<>(cursor));
        } catch (Exception ignore) {}
        // Completion is signalled even when the query threw, in which case no Holder was emitted.
        emitter.onComplete();
    }
}

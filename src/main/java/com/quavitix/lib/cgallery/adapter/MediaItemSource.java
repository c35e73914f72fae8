/*
 * Single source that snapshots the adapter's current list when subscribed. It keeps only MediaItem
 * entries and emits them as a new list, which is empty when there are none. MediaLoadObserver
 * receives the result.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

class MediaItemSource implements io.reactivex.SingleOnSubscribe<List<MediaItem>> {
    final BaseMediaAdapter2<?> adapter;

    MediaItemSource(BaseMediaAdapter2<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter<List<MediaItem>> emitter) {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        for (BaseMediaItem item : adapter.differ.getCurrentList()) {
            if (item instanceof MediaItem) {
                mediaItems.add((MediaItem) item);
            }
        }
        emitter.onSuccess(mediaItems);
    }
}

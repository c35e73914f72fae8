/*
 * Builds, when subscribed, a list of every MediaItem in the owner adapter's current paged list and
 * emits it once as a Single result. Null placeholders and other BaseMediaItem kinds fail the
 * instanceof check and are skipped.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

class MediaItemEmitter implements io.reactivex.SingleOnSubscribe<List<MediaItem>> {
    final BaseMediaAdapter owner;

    MediaItemEmitter(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter<List<MediaItem>> source) {
        ArrayList<MediaItem> images = new ArrayList<>();
        for (BaseMediaItem item : (androidx.paging.PagedList<BaseMediaItem>) owner.getCurrentList()) {
            if (item instanceof MediaItem) {
                images.add((MediaItem) item);
            }
        }

        source.onSuccess(images);
    }
}

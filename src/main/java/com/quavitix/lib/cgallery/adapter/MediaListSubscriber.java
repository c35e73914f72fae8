package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * Replaces the adapter's selectedItems with each emitted list and republishes it. Subscription and
 * error callbacks do nothing.
 */
class MediaListSubscriber implements c.a.n<List<MediaItem>> {
    final BaseMediaAdapter owner;

    MediaListSubscriber(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void a(c.a.a.b_2 d) {
    }

    @Override
    public void a(Throwable either) {
    }

    @Override
    public void a(List<MediaItem> mediaItems) {
        // Clearing first makes selectedItems equal the emitted list instead of growing with each
        // emission.
        owner.selectedItems.clear();
        owner.selectedItems.addAll(mediaItems);
        owner.mediaLiveData.a(owner.selectedItems);
    }

}

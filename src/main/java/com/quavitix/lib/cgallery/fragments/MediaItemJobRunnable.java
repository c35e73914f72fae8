package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

/**
 * Task that passes the captured MediaItem to MediaRepository.restoreItems, like
 * MediaItemTaskRunnable, but its owner is a MoveToPrivateClickListener.
 */
class MediaItemJobRunnable implements GalleryTask {
    final MoveToPrivateClickListener owner;
    private final MediaItem item;
    MediaItemJobRunnable(MoveToPrivateClickListener moveToPrivateClickListener, MediaItem mediaItem) {
        owner = moveToPrivateClickListener;
        this.item = mediaItem;
    }

    public void run() {
        MediaRepository.getInstance().restoreItems(this.item);
    }
}

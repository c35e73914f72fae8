/*
 * Holds a DetailFragment and a media item. When run, it uses only the captured item and the
 * repository singleton.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

/**
 * Task that passes the captured MediaItem to MediaRepository.restoreItems when it runs.
 */
class MediaItemTaskRunnable implements GalleryTask {
    private final MediaItem item;
    final DetailFragment owner;
    MediaItemTaskRunnable(DetailFragment detailFragment, MediaItem mediaItem) {
        owner = detailFragment;
        this.item = mediaItem;
    }

    /**
     * The repository call happens when the task runner calls run, not when the task is
     * constructed.
     */
    public void run() {
        MediaRepository.getInstance().restoreItems(this.item);
    }
}

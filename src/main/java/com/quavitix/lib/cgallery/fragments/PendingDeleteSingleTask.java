/*
 * Deferred step for a MediaDeleteClickListener: run reads that listener's item when it runs and
 * passes it, in a one-element list, to MediaRepository.addItems.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.Collections;

class PendingDeleteSingleTask implements GalleryTask {
    final MediaDeleteClickListener parent;

    PendingDeleteSingleTask(MediaDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().addItems(Collections.singletonList(parent.item));
    }
}

/*
 * Deferred form of choice 0 in ItemOptionsClickListener: run passes the fragment's pendingAction,
 * read at run time, and the listener's item to addToAlbumNamed.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class PendingFirstActionTask implements GalleryTask {
    final ItemOptionsClickListener parent;

    PendingFirstActionTask(ItemOptionsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().addToAlbumNamed(parent.fragment.pendingAction, parent.item);
    }
}

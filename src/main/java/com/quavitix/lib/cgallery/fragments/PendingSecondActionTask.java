/*
 * Deferred form of choice 1 in ItemOptionsClickListener: run passes the fragment's pendingAction,
 * read when it runs rather than when queued, and the listener's item to removeFromAlbumNamed.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class PendingSecondActionTask implements GalleryTask {
    final ItemOptionsClickListener parent;

    PendingSecondActionTask(ItemOptionsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().removeFromAlbumNamed(parent.fragment.pendingAction, parent.item);
    }
}

/*
 * Deferred delete task for use after root access is granted. It reads the fragment and item from
 * its DeleteConfirmListener5 owner and repeats that listener's mark-then-delete calls on the
 * repository.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class PendingActionRunnable implements GalleryTask {

    final DeleteConfirmListener5 owner;

    PendingActionRunnable(DeleteConfirmListener5 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().setMarkOnDelete(owner.fragment.autoPlay);

        MediaRepository.getInstance().deleteItems(new MediaItem[]{owner.item});
    }

}

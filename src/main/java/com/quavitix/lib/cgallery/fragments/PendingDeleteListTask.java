/*
 * Deferred step for ClearBinConfirmListener: run passes the list captured when the dialog button
 * was pressed to MediaRepository.deleteItems, the call made directly when root permission exists.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.List;

class PendingDeleteListTask implements GalleryTask {
    final ClearBinConfirmListener owner;
    final List items;

    PendingDeleteListTask(ClearBinConfirmListener owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().deleteItems(items);
    }
}

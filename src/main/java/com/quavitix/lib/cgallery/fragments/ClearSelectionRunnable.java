/*
 * Task reached through a DeleteConfirmListener that copies the fragment's defaultFlag into the
 * shared MediaRepository mark-on-delete setting, then saves the current selection and leaves
 * selection mode, in that order.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class ClearSelectionRunnable implements GalleryTask {

    final DeleteConfirmListener host;

    ClearSelectionRunnable(DeleteConfirmListener h) {
        host = h;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().setMarkOnDelete(host.listener.fragment.defaultFlag);

        host.listener.fragment.selectionManager.persistSelection();
        host.listener.fragment.setSelectionMode(false);
    }
}

/*
 * Deferred step for DeleteItemConfirmListener: run passes a one-element list of the listener's
 * item to MediaRepository.addItems, as the listener does directly when permission is granted.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.Collections;

class PendingDeleteItemTask implements GalleryTask {
    final DeleteItemConfirmListener parent;

    PendingDeleteItemTask(DeleteItemConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().addItems(Collections.singletonList(parent.item));
    }
}

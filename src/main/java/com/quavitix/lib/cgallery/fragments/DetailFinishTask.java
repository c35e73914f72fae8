/*
 * Deferred step that persists the detail fragment's selection through its presenter and then
 * toggles its bars, in that order.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class DetailFinishTask implements GalleryTask {

    final ConfirmActionListener owner;

    DetailFinishTask(ConfirmActionListener confirmActionListener) {
        this.owner = confirmActionListener;
    }


    @Override
    public void run() {
        this.owner.fragment.presenter.persistSelection();
        this.owner.fragment.toggleBars();
    }

}

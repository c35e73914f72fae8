/*
 * Deferred recovery step that ConfirmRecoverListener hands to requestRootAccess: it exports the
 * presenter's selection and toggles the bars.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class RecoverRunnable implements GalleryTask {

    final ConfirmRecoverListener owner;

    RecoverRunnable(ConfirmRecoverListener o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.fragment.presenter.exportSelection();
        owner.fragment.toggleBars();
    }
}

/*
 * A task queued by MoveConfirmListener when root access is missing; it exports the
 * PrivateFragment's selection and then leaves select mode, matching that listener's immediate
 * branch.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class DeferredMoveTask implements GalleryTask {

    final MoveConfirmListener wrapper;

    DeferredMoveTask(MoveConfirmListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.fragment.presenter.exportSelection();
        wrapper.fragment.toggleSelectMode();
    }
}

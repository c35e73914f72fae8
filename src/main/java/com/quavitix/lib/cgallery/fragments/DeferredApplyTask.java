/*
 * A task queued by ConfirmApplyListener when root access is missing; it reaches the
 * PrivateFragment through that listener and performs the same steps: persist the selection, then
 * leave select mode.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class DeferredApplyTask implements GalleryTask {

    final ConfirmApplyListener wrapper;

    DeferredApplyTask(ConfirmApplyListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.fragment.presenter.persistSelection();
        wrapper.fragment.toggleSelectMode();
    }
}

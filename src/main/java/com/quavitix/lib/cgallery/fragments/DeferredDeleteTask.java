/*
 * A task queued by DeleteConfirmListener4 when root access is missing; it goes through that
 * listener and SelectionActionListener3 to reach the FavoriteFragment, then persists the selection
 * and leaves select mode.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class DeferredDeleteTask implements GalleryTask {

    final DeleteConfirmListener4 wrapper;

    DeferredDeleteTask(DeleteConfirmListener4 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.fragment.fragment.presenter.persistSelection();
        wrapper.fragment.fragment.toggleSelectMode();
    }
}

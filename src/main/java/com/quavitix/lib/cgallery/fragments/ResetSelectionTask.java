/*
 * A task that removes the FavoriteFragment's current selection through its presenter and then
 * leaves select mode.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class ResetSelectionTask implements GalleryTask {

    final FavoriteFragment fragment;

    ResetSelectionTask(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presenter.removeSelection();
        fragment.toggleSelectMode();
    }
}

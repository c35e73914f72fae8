/*
 * Task that first removes the main fragment's selection and then leaves selection mode, in that
 * order, when run.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class GalleryResetRunnable implements GalleryTask {

    final GalleryMainFragment fragment;

    GalleryResetRunnable(GalleryMainFragment galleryMainFragment) {
        this.fragment = galleryMainFragment;
    }

    @Override
    public void run() {
        fragment.selectionManager.removeSelection();
        fragment.setSelectionMode(false);
    }
}

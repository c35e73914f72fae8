/*
 * Deferred delete run by StorageRootFragment after tree access is granted; it repeats
 * DeleteConfirmListener2's steps in the same order, and selectable is read when it runs, not when
 * access was requested.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class RetryDeleteRunnable implements GalleryTask {
    final DeleteConfirmListener2 wrapper;

    RetryDeleteRunnable(DeleteConfirmListener2 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        MediaRepository repository = MediaRepository.getInstance();
        repository.setMarkOnDelete(wrapper.outer.fragment.selectable);
        wrapper.outer.fragment.presenter.persistSelection();
        wrapper.outer.fragment.setSelectMode(false);
    }
}

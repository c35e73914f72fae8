/*
 * Handles the positive button of the delete dialog: with root access it records the recycle-bin
 * choice, persists the selection through the presenter and leaves select mode; otherwise it asks
 * for tree access and defers the same steps to RetryDeleteRunnable.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.datasource.MediaRepository;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final SelectionActionListener2 outer;

    DeleteConfirmListener2(SelectionActionListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (outer.fragment.checkRootPermission()) {
            MediaRepository repository = MediaRepository.getInstance();
            // The recycle-bin choice must reach the repository before persistSelection runs; select
            // mode ends afterwards.
            repository.setMarkOnDelete(outer.fragment.selectable);
            outer.fragment.presenter.persistSelection();
            outer.fragment.setSelectMode(false);
        } else {
            // request document root access.
            outer.fragment.requestRootAccess(new RetryDeleteRunnable(this));
        }
    }
}

/*
 * Handles the positive button of the delete confirmation dialog. With root permission granted, it
 * gives the repository the check box flag, calls persistSelection on the selection manager and
 * leaves selection mode. Without root permission, it requests root access and passes a
 * ClearSelectionRunnable that wraps this listener.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.datasource.MediaRepository;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SelectionActionListener listener;

    DeleteConfirmListener(SelectionActionListener actionListener) {
        this.listener = actionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.listener.fragment.checkRootPermission()) {
            MediaRepository.getInstance().setMarkOnDelete(this.listener.fragment.defaultFlag);
            this.listener.fragment.selectionManager.persistSelection();
            this.listener.fragment.setSelectionMode(false);
        } else {
            this.listener.fragment.requestRootAccess(new ClearSelectionRunnable(this));
        }
    }
}

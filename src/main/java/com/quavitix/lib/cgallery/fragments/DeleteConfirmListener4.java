/*
 * The positive-button handler of the dialog opened by SelectionActionListener3.delete; it persists
 * the FavoriteFragment's selection and leaves select mode at once if root permission is held, and
 * otherwise requests root access with a DeferredDeleteTask that holds the same steps.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class DeleteConfirmListener4 implements DialogInterface.OnClickListener {

    /**
     * This field holds the SelectionActionListener3; that listener's own fragment field is the
     * FavoriteFragment.
     */
    final SelectionActionListener3 fragment;

    DeleteConfirmListener4(SelectionActionListener3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.fragment.checkRootPermission()) {
            fragment.fragment.presenter.persistSelection();
            fragment.fragment.toggleSelectMode();
        } else {
            fragment.fragment.requestRootAccess(new DeferredDeleteTask(this));
        }
    }
}

/*
 * The positive-button handler that exports the PrivateFragment's selection and leaves select mode
 * at once when root permission is held, and otherwise requests root access with a DeferredMoveTask
 * that holds the same steps.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class MoveConfirmListener implements DialogInterface.OnClickListener {

    final PrivateFragment fragment;

    MoveConfirmListener(PrivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.checkRootPermission()) {
            fragment.presenter.exportSelection();
            fragment.toggleSelectMode();
        } else {
            fragment.requestRootAccess(new DeferredMoveTask(this));
        }
    }
}

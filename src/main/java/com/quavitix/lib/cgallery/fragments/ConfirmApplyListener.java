/*
 * The positive-button handler that persists the PrivateFragment's selection and leaves select
 * mode, either at once when root permission is already held, or later through a DeferredApplyTask
 * handed to the root access request.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class ConfirmApplyListener implements DialogInterface.OnClickListener {

    final PrivateFragment fragment;

    ConfirmApplyListener(PrivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.checkRootPermission()) {
            fragment.presenter.persistSelection();
            fragment.toggleSelectMode();
        } else {
            fragment.requestRootAccess(new DeferredApplyTask(this));
        }
    }
}

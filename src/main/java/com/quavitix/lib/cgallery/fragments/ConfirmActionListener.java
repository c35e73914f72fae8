/*
 * Dialog button handler for the recycle bin. With root permission it persists the presenter's
 * selection and toggles the bars at once; otherwise it asks for root access and passes along a
 * DetailFinishTask built around this listener.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {

    final RecycleBinFragment fragment;

    ConfirmActionListener(RecycleBinFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.checkRootPermission()) {
            fragment.presenter.persistSelection();
            fragment.toggleBars();
        } else {
            fragment.requestRootAccess(new DetailFinishTask(this));
        }
    }
}

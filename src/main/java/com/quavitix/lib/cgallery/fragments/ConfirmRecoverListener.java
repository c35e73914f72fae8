/*
 * Dialog button handler for recovering recycle bin items. With root permission it exports the
 * presenter's selection and toggles the bars at once; otherwise it requests root access with a
 * RecoverRunnable, which does the same two steps later.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class ConfirmRecoverListener implements DialogInterface.OnClickListener {

    final RecycleBinFragment fragment;

    ConfirmRecoverListener(RecycleBinFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.checkRootPermission()) {
            fragment.presenter.exportSelection();
            fragment.toggleBars();
        } else {
            fragment.requestRootAccess(new RecoverRunnable(this));
        }
    }
}

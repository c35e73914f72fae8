/*
 * Serves as the negative button of the delete dialog built by SelectionActionListener2; its click
 * does nothing, so the dialog just closes as AlertDialog buttons do by default.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SelectionActionListener2 outer;

    CancelDialogListener(SelectionActionListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

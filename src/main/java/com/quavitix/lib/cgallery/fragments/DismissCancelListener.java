/*
 * Reacts to cancelling the email progress dialog by setting a flag on PasswordRetrieveFragment
 * that EmailSendCallback reads and then resets when the send completes.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
    final PasswordRetrieveFragment outer;

    DismissCancelListener(PasswordRetrieveFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelled: skip the success dialog when sending finishes.
        outer.progressPending = true;
    }
}

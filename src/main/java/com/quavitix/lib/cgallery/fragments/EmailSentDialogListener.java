/*
 * Closes the success dialog and pops the back stack down through the entry named private2Email;
 * flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so that entry is removed too.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class EmailSentDialogListener implements DialogInterface.OnClickListener {
    final EmailSendCallback outer;

    EmailSentDialogListener(EmailSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.outer.getFragmentManager().popBackStack("private2Email", 1);
        dialog.dismiss();
    }
}

/*
 * Dialog button listener whose click does nothing, so pressing the button only dismisses the
 * dialog.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final DetailMenuItemClickListener owner;
    NoOpClickListener(DetailMenuItemClickListener detailMenuItemClickListener) {
        owner = detailMenuItemClickListener;
    }

    public void onClick(DialogInterface dialog, int i) {
    }

}

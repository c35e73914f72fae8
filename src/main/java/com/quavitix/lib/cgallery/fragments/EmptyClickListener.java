/*
 * A dialog button listener that does nothing, so the button only does the dialog's standard
 * dismiss on click.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final MainMenuItemClickListener owner;

    EmptyClickListener(MainMenuItemClickListener menuItemClickListener) {
        this.owner = menuItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

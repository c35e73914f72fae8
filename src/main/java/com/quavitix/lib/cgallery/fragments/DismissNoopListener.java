/*
 * A dialog button handler for DetailFragment that does nothing, so pressing the button only closes
 * the dialog.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class DismissNoopListener implements DialogInterface.OnClickListener {

    final DetailFragment fragment;

    DismissNoopListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //noop
    }
}

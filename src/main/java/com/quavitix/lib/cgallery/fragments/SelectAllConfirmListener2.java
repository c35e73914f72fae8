/*
 * Positive-button handler of the select-all confirmation dialog. It hands the main fragment to the
 * selection manager as its lifecycle callback, through the SelectionControllerListener's owner.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class SelectAllConfirmListener2 implements DialogInterface.OnClickListener {
    final SelectionControllerListener owner;
    SelectAllConfirmListener2(SelectionControllerListener selectionControllerListener) {
        owner = selectionControllerListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.owner.selectionManager.setLifecycleCallback(owner.owner);
    }

}

/*
 * On the positive button, registers the recycle bin fragment as its own presenter's lifecycle
 * callback, reached through the owning SelectAllCallback.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class SelectAllConfirmListener implements DialogInterface.OnClickListener {

    final SelectAllCallback owner;

    SelectAllConfirmListener(SelectAllCallback selectAllCallback) {
        this.owner = selectAllCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.presenter.setLifecycleCallback(owner.owner);
    }
}

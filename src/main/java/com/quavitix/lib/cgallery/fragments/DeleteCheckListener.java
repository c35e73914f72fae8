/*
 * Copies the delete dialog's check box state into the main fragment's defaultFlag, which
 * DeleteConfirmListener later passes to MediaRepository.setMarkOnDelete.
 */
package com.quavitix.lib.cgallery.fragments;

import android.widget.CompoundButton;

class DeleteCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectionActionListener listener;

    DeleteCheckListener(SelectionActionListener actionListener) {
        this.listener = actionListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.listener.fragment.defaultFlag = isChecked;
    }
}

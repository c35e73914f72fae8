/*
 * Copies the recycle-bin checkbox state into AlbumChildrenFragment.selectable, which the delete
 * handlers pass to MediaRepository.setMarkOnDelete.
 */
package com.quavitix.lib.cgallery.fragments;

import android.widget.CompoundButton;

class RecycleBinCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectionActionListener2 outer;

    RecycleBinCheckListener(SelectionActionListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        outer.fragment.selectable = isChecked;
    }
}

/*
 * Handles the positive button of the dialog that RecycleBinMenuListener shows. Every item in the
 * fragment's media adapter goes to MediaRepository.deleteItems, directly when checkRootPermission
 * is true, otherwise through a PendingDeleteListTask handed to requestRootAccess.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.List;

class ClearBinConfirmListener implements DialogInterface.OnClickListener {
    final RecycleBinMenuListener parent;

    ClearBinConfirmListener(RecycleBinMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The list is read when the button is pressed, so a deferred task works on the items shown
        // at that moment.
        List list = parent.fragment.mediaAdapter.getItems();
        if (parent.fragment.checkRootPermission()) {
            MediaRepository.getInstance().deleteItems(list);
        } else {
            parent.fragment.requestRootAccess(new PendingDeleteListTask(this, list));
        }
    }
}

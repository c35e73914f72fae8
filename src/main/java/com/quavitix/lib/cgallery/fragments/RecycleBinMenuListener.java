/*
 * Handles clicks on the RecycleBinFragment toolbar menu. The select item calls toggleBars. The
 * delete item shows a confirmation dialog whose positive button runs a ClearBinConfirmListener
 * bound to this listener, while the negative button has no listener and only dismisses.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;

class RecycleBinMenuListener implements Toolbar.OnMenuItemClickListener {
    final RecycleBinFragment fragment;

    RecycleBinMenuListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cgallery_recycleBin_action_select) {
            fragment.toggleBars();
        } else if (id == R.id.cgallery_recycleBin_action_delete) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setTitle(R.string.cgallery_if_clearRecycleBin);
            builder.setNegativeButton(R.string.cgallery_cancel, null);
            builder.setPositiveButton(R.string.cgallery_delete, new ClearBinConfirmListener(this));
            builder.create().show();
        }
        // Every click is reported as handled, including ids that match neither branch, so none is
        // passed on.
        return true;
    }
}

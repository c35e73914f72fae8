/*
 * Top-bar callbacks for the recycle bin screen. Select-all first asks for confirmation in a
 * Material dialog, and only the positive button goes on to SelectAllConfirmListener; the negative
 * button has no listener and just dismisses. Cancel toggles the fragment's bars.
 */
package com.quavitix.lib.cgallery.fragments;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;

class SelectAllCallback implements SelectedControllerTopView.SelectionActionListener {

    final RecycleBinFragment owner;

    SelectAllCallback(RecycleBinFragment recycleBinFragment) {
        this.owner = recycleBinFragment;
    }

    @Override
    public void onSelectAll() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.getContext(),
                R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        builder.setMessage(R.string.cgallery_if_selectAll);
        builder.setNegativeButton(R.string.cgallery_cancel, null);
        builder.setPositiveButton(R.string.cgallery_selectAll, new SelectAllConfirmListener(this));
        builder.create().show();
    }

    @Override
    public void cancel() {
        owner.toggleBars();
    }
}

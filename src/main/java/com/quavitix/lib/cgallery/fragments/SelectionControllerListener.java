/*
 * Receives actions from the main fragment's selection top bar. Select-all first asks for
 * confirmation, and the dialog's positive button runs SelectAllConfirmListener2. Cancel leaves
 * selection mode.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;

class SelectionControllerListener implements SelectedControllerTopView.SelectionActionListener {
    final GalleryMainFragment owner;
    SelectionControllerListener(GalleryMainFragment galleryMainFragment) {
        owner = galleryMainFragment;
    }

    public void onSelectAll() {
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(owner.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        ((androidx.appcompat.app.AlertDialog.Builder) builder).setMessage(R.string.cgallery_if_selectAll);
        ((androidx.appcompat.app.AlertDialog.Builder) builder).setNegativeButton(R.string.cgallery_cancel, (DialogInterface.OnClickListener)null);
        ((androidx.appcompat.app.AlertDialog.Builder) builder).setPositiveButton(R.string.cgallery_selectAll, new SelectAllConfirmListener2(this));
        builder.create().show();
    }

    public void cancel() {
        // Leaving selection mode is all that cancel does here; the selection manager is not
        // touched.
        owner.setSelectionMode(false);
    }

}

package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;

class SelectionControllerListener implements SelectedControllerTopView.SelectionActionListener {
    final GalleryMainFragment owner;
    SelectionControllerListener(GalleryMainFragment galleryMainFragment) {
        owner = galleryMainFragment;
    }

    /**
     * Select-all asks for confirmation first. Cancel has a null listener, so it only closes the
     * dialog.
     */
    public void onSelectAll() {
        com.google.android.material.g.b_2 builder = new com.google.android.material.g.b_2(owner.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        ((androidx.appcompat.app.l.a_2) builder).a(R.string.cgallery_if_selectAll);
        ((androidx.appcompat.app.l.a_2) builder).a(R.string.cgallery_cancel, (DialogInterface.OnClickListener)null);
        ((androidx.appcompat.app.l.a_2) builder).b(R.string.cgallery_selectAll, new SelectAllConfirmListener2(this));
        builder.a().show();
    }

    /**
     * Only leaves selection mode; this method does not clear the selection.
     */
    public void cancel() {
        owner.setSelectionMode(false);
    }

}

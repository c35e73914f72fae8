/*
 * Handles the top bar of PrivateFragment's select mode. Select-all first asks for confirmation,
 * and the positive button goes to a DeleteConfirmListener3 given this listener. Cancel leaves
 * select mode with no prompt.
 */
package com.quavitix.lib.cgallery.fragments;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;

class TopViewListener2 implements SelectedControllerTopView.SelectionActionListener {

    final PrivateFragment fragment;

    TopViewListener2(PrivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectAll() {
        MaterialAlertDialogBuilder cdd = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        cdd.setMessage(R.string.cgallery_if_selectAll);
        cdd.setNegativeButton(R.string.cgallery_cancel, null);
        cdd.setPositiveButton(R.string.cgallery_selectAll, new DeleteConfirmListener3(this));
        cdd.create().show();
    }

    @Override
    public void cancel() {
        fragment.toggleSelectMode();
    }
}

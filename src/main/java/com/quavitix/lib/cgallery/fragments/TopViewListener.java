/*
 * Reacts to the selection bar on an album's children screen: select all asks for confirmation in a
 * styled dialog whose positive button goes to SelectAllConfirmListener3, and cancel turns
 * selection mode off.
 */
package com.quavitix.lib.cgallery.fragments;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;

class TopViewListener implements SelectedControllerTopView.SelectionActionListener {

  final AlbumChildrenFragment fragment;

  TopViewListener(AlbumChildrenFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onSelectAll() {
    MaterialAlertDialogBuilder builder =
        new MaterialAlertDialogBuilder(fragment.getContext(),
            R.style.cgallery_MaterialComponents_MaterialAlertDialog);
    builder.setMessage(R.string.cgallery_if_selectAll);
    // A null listener makes the cancel button just close the dialog.
    builder.setNegativeButton(R.string.cgallery_cancel, null);
    builder.setPositiveButton(R.string.cgallery_selectAll, new SelectAllConfirmListener3(this));
    builder.create().show();
  }

  @Override public void cancel() {
    fragment.setSelectMode(false);
  }
}

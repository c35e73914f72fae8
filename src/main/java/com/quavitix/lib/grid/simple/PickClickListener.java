/*
 * On click, the popup is closed first and ACTION_PICK is started over the external image store.
 * The chosen Uri returns to SimpleGridEditActivity.onActivityResult with index as the request
 * code. It replaces that entry of imageUris when the result is OK and index is still below the
 * image count.
 */
package com.quavitix.lib.grid.simple;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Popup "replace": picks another image for the cell; it comes back to the activity under request
 * code index.
 */
class PickClickListener implements View.OnClickListener {
    final GridEditView gridView;
    final int index;

    PickClickListener(GridEditView gridView, int index) {
        this.gridView = gridView;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        gridView.dismissPopup();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gridView.activity.startActivityForResult(intent, index);
    }
}

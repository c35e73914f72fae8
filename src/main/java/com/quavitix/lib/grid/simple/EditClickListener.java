/*
 * On click, the popup is closed first. The listener then sends an ACTION_EDIT intent with a read
 * grant on the Uri, wrapped in a chooser so the user picks the editor. The result comes back to
 * SimpleGridEditActivity.onActivityResult, which uses index as the request code to replace that
 * entry of imageUris. The result is ignored if index is no longer below the image count.
 */
package com.quavitix.lib.grid.simple;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Popup "edit": opens the cell's image in an image editor; the edited image comes back to the
 * activity under request code index and takes the cell's place.
 */
class EditClickListener implements View.OnClickListener {
    final GridEditView gridView;
    final Uri uri;
    final int index;

    EditClickListener(GridEditView gridView, Uri uri, int index) {
        this.gridView = gridView;
        this.uri = uri;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        gridView.dismissPopup();
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        gridView.activity.startActivityForResult(Intent.createChooser(intent, null), index);
    }
}

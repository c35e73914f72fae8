/*
 * When its dialog is cancelled, this listener undoes a pending cell removal: it closes the loading
 * dialog, clears the view's tag, puts the uri back at its old index, re-adds the cell through the
 * layout set, and drops that index from the activity's removed positions.
 */
package com.quavitix.lib.grid.simple;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

class CancelListener implements DialogInterface.OnCancelListener {
    final Uri uri;
    final LayoutSet callback;
    final FixedItemParam saveCallback;
    final int index;
    final View view;
    final SimpleGridEditActivity activity;

    CancelListener(SimpleGridEditActivity activity, View view, int index, Uri uri, LayoutSet callback, FixedItemParam saveCallback) {
        this.activity = activity;
        this.view = view;
        this.index = index;
        this.uri = uri;
        this.callback = callback;
        this.saveCallback = saveCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.loadingDialog.dismiss();
        view.setTag(null);
        activity.imageUris.add(index, uri);
        callback.addCell(saveCallback);
        activity.removedPositions.remove(Integer.valueOf(index));
    }
}

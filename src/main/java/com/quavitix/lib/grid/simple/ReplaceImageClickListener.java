/*
 * Dialog handler that restores a removed image. It clears the view's tag, reinserts the uri at its
 * position (shifting later uris), appends the cell to the end of the layout and drops the position
 * from removedPositions.
 */
package com.quavitix.lib.grid.simple;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

class ReplaceImageClickListener implements DialogInterface.OnClickListener {
    final SimpleGridEditActivity activity;
    final View view;
    final int position;
    final Uri uri;
    final LayoutSet layout;
    final FixedItemParam item;

    ReplaceImageClickListener(SimpleGridEditActivity a, View v, int pos, Uri u, LayoutSet l, FixedItemParam i) {
        activity = a;
        view = v;
        position = pos;
        uri = u;
        layout = l;
        item = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.setTag(null);
        activity.imageUris.add(position, uri);
        layout.addCell(item);
        // Boxing selects List.remove(Object), which removes the value rather than the element at
        // that index.
        activity.removedPositions.remove((Integer) position);
    }
}

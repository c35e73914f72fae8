/*
 * Drag listener for image slots that accepts only drags carrying a URI list. It tints the target
 * view green while a drag hovers over it, and clears the tint when the drag leaves or ends.
 */
package com.quavitix.lib.grid.simple;

import android.content.ClipDescription;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

class DragListener implements View.OnDragListener {
    final SimpleGridEditActivity activity;

    DragListener(SimpleGridEditActivity a) {
        activity = a;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning false here means this view receives no further events for this drag.
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                    return true;
                } else {
                    return false;
                }
            case DragEvent.ACTION_DRAG_ENTERED:
                ((ImageView) v).setColorFilter(0xFF00FF00, PorterDuff.Mode.LIGHTEN);
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                ((ImageView) v).clearColorFilter();
                v.invalidate();
                return true;
            case DragEvent.ACTION_DROP:
                Uri uri = event.getClipData().getItemAt(0).getUri();
                Uri previous = (Uri) v.getTag();
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                ((ImageView) v).clearColorFilter();
                v.invalidate();
                return true;
            default:
                // Unknown actions are logged and reported as not handled.
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                break;
        }

        return false;
    }
}

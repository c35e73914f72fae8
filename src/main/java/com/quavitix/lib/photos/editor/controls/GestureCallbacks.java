/*
 * Forwards a text selection change, raw touch events and a chosen image URI.
 */
package com.quavitix.lib.photos.editor.controls;

import android.net.Uri;
import android.view.MotionEvent;

import com.quavitix.lib.photos.editor.layer.brush.MediaListFragment;

public interface GestureCallbacks
{

    void onTextSelected(MediaListFragment image, boolean selected);

    void onTouch(MotionEvent ev);

    void onImageUri(Uri uri);
}

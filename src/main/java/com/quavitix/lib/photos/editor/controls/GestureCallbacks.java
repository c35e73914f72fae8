package com.quavitix.lib.photos.editor.controls;

import android.net.Uri;
import android.view.MotionEvent;

import com.quavitix.lib.photos.editor.brush.PhotoTransformLayer;

/**
 * Receives touch events, text-layer selection changes and image URIs.
 */
public interface GestureCallbacks
{

    void onTextSelected(PhotoTransformLayer image, boolean selected);

    void onTouch(MotionEvent ev);

    void onImageUri(Uri uri);
}

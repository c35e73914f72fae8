package com.quavitix.lib.photos.editor;

/**
 * Receives the crop rect (left, top, right, bottom) after the bounds change.
 */
public interface BoundsListener {

    void setCropRect(float left, float top, float right, float bottom);
}

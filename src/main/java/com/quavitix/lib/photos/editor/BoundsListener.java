package com.quavitix.lib.photos.editor;

/**
 * Receives scale, translation dx/dy and angle after the bounds change.
 */
public interface BoundsListener {

    void onBoundsChanged(float scale, float dx, float dy, float angle);
}

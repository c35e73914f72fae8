/*
 * SimpleGridEditActivity.saveGrid passes a Canvas backed by a bitmap that is sized to the grid
 * view.
 */
package com.quavitix.lib.grid.simple;

import android.graphics.Canvas;

/**
 * A view that can draw itself, with its children, into any canvas (used to save the collage).
 */
public interface CanvasDrawable {
    void drawToCanvas(Canvas canvas);
}

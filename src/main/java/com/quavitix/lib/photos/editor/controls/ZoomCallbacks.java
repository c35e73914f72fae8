package com.quavitix.lib.photos.editor.controls;

/**
 * Brush panel events: closing, a new colour/shape/size choice, and the eraser.
 */
public interface ZoomCallbacks
{
    void onBrushClosed();
    void onZoomChanged(int color, int shapeType, int size);
    void onEraserSelected();
}

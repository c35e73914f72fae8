/*
 * Drives the current brush layer from the brush panel. Closing the panel shows the layer and
 * settles its strokes, a zoom change starts a new stroke with the chosen colour, shape and size,
 * and the eraser puts every stroke into eraser mode. Each method acts only when filterStack's
 * current layer is a NewBrushLayer and does nothing otherwise.
 */
package com.quavitix.lib.photos.editor;

import android.view.View;

import com.quavitix.lib.photos.editor.controls.ZoomCallbacks;
import com.quavitix.lib.photos.editor.layer.NewBrushLayer;
import com.quavitix.lib.photos.editor.brush.OverlayItem;
import com.quavitix.lib.photos.editor.brush.StrokeBrush;
import com.quavitix.photos.imageprocs.Layer;

class StickerActionListener implements ZoomCallbacks {
    final PhotoEditorActivity activity;

    StickerActionListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBrushClosed() {
        if (activity.filterStack.getCurrent() instanceof NewBrushLayer) {
            NewBrushLayer existing = (NewBrushLayer) activity.filterStack.getCurrent();
            existing.setVisibility(View.VISIBLE);
            existing.setAutoStart(false);
            existing.setSelectedStroke(null);
            existing.setPaused(true);
            // Every stroke leaves eraser mode, returns to control mode 16 and is refreshed, so
            // after closing, all strokes are redrawn in the same state.
            for (StrokeBrush stroke : existing.getStrokes()) {
                stroke.setEraserMode(false);
                stroke.setControlMode(16);
                stroke.setErasing(true);
                stroke.refresh();
            }
        }
    }

    @Override
    public void onZoomChanged(int color, int shapeType, int size) {
        Layer current = activity.filterStack.getCurrent();
        if (current instanceof NewBrushLayer) {
            NewBrushLayer existing = (NewBrushLayer) current;
            // The previously selected stroke, if any, is returned to control mode 16 before the
            // new stroke is added.
            OverlayItem activeStroke = (StrokeBrush) existing.getSelectedStroke();
            if (activeStroke != null) {
                activeStroke.setControlMode(16);
            }
            // All strokes leave eraser mode, which undoes onEraserSelected before the new stroke
            // starts.
            for (StrokeBrush stroke : existing.getStrokes()) {
                stroke.setEraserMode(false);
            }
            StrokeBrush stroke = existing.newStroke(shapeType, existing);
            stroke.setPaintColor(color);
            stroke.setShapeType(shapeType);
            stroke.setPaintSize(size);
            existing.addStroke(stroke);
        }
    }

    @Override
    public void onEraserSelected() {
        // Puts every stroke into eraser mode with control mode 32. Unlike onBrushClosed, no
        // stroke is redrawn here.
        if (activity.filterStack.getCurrent() instanceof NewBrushLayer) {
            NewBrushLayer existing = (NewBrushLayer) activity.filterStack.getCurrent();
            for (StrokeBrush stroke : existing.getStrokes()) {
                stroke.setEraserMode(true);
                stroke.setControlMode(32);
            }
        }
    }
}

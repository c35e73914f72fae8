/*
 * A callback given a brush layer and its new brush item.
 */
package com.quavitix.lib.photos.editor.brush;

import com.quavitix.lib.photos.editor.layer.NewBrushLayer;

public interface BrushListener {
    public void onBrushChanged(NewBrushLayer layer, OverlayItem newBrush);
}

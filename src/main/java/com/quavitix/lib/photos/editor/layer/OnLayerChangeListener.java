/*
 * Callback told when a layer's enabled state changes.
 */
package com.quavitix.lib.photos.editor.layer;

public interface OnLayerChangeListener {
    void onEnabledChanged(boolean enabled);
}

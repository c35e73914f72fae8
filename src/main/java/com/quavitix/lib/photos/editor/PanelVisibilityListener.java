/*
 * When the layer becomes enabled while an overlay is pending, restores the category panel, hands
 * the overlay to showFragment and clears activeOverlay, like the deactivation path in
 * ImageInteractionListener.
 */
package com.quavitix.lib.photos.editor;

import com.quavitix.lib.photos.editor.layer.OnLayerChangeListener;

class PanelVisibilityListener implements OnLayerChangeListener {
    final PhotoEditorActivity activity;

    PanelVisibilityListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (activity.activeOverlay != null && enabled && activity.categoryPanel != null) {
            activity.showCategoryFragment(activity.categoryPanel);
            activity.showFragment(activity.activeOverlay);
            activity.activeOverlay = null;
        }
    }
}

/*
 * Handles apply and cancel for the background controls. Apply reuses the activity's background
 * layer, or creates a hidden one and adds it to the filter stack, then hands the task that layer
 * restores to the activity. Cancel has the layer save its state.
 */
package com.quavitix.lib.photos.editor;

import android.view.View;

import com.quavitix.lib.photos.editor.controls.ActionCallbacks;
import com.quavitix.lib.photos.editor.layer.BackgroundLayer;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundDrawableTask;

class LayerActions implements ActionCallbacks {
    final PhotoEditorActivity activity;

    LayerActions(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApply() {
        if (activity.editorView != null) {
            BackgroundDrawableTask _t = null;
            if (activity.backgroundEditor != null) {
                _t = activity.backgroundEditor.restoreState();
            } else {
                activity.backgroundEditor = new BackgroundLayer(activity, activity.editor);
                _t = activity.backgroundEditor.restoreState();
                activity.backgroundEditor.setVisibility(View.INVISIBLE);
                // layoutLayers(1) runs only when the stack accepted the new layer.
                if (activity.filterStack.addLayer(activity.backgroundEditor)) {
                    activity.filterStack.layoutLayers(1);
                }
            }
            // A null task means nothing is applied.
            if (_t != null) {
                activity.applyOperation(_t);
            }
        }
    }

    @Override
    public void onCancel() {
        if (activity.backgroundEditor != null) {
            activity.backgroundEditor.saveState();
        }
    }
}

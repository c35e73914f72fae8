/*
 * Turns each non-empty layout list into a fresh collage layer: the list becomes the activity's
 * resultHolder, its first entry is the starting layout, and the new layer gets the image URIs and
 * editor callbacks before it is added to filterStack.
 */
package com.quavitix.lib.photos.editor;

import androidx.lifecycle.Observer;

import com.quavitix.lib.photos.editor.layer.CollageLayer;
import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

class EditorListObserver implements Observer<ItemList<Layout>> {
    final PhotoEditorActivity activity;

    EditorListObserver(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ItemList<Layout> list) {
        // Null or empty lists change nothing, so drawController and resultHolder stay as they
        // were.
        if (list != null && list.size() > 0) {
            activity.resultHolder = list;
            Layout first = list.valueAt(0);
            activity.drawController = new CollageLayer(activity, activity.editor);
            activity.drawController.setLayout(first);
            activity.drawController.setImageUris(activity.imageUris);
            activity.drawController.setCollageListener(activity.editorCallbacks);
            activity.filterStack.addLayer(activity.drawController);
        }
    }
}

/*
 * Backs the history controls with the activity's resultHolder list and applies a chosen entry's
 * layout to drawController.
 */
package com.quavitix.lib.photos.editor;

import com.quavitix.lib.photos.editor.controls.HistoryControls;
import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

class EditorItemSource implements HistoryControls {
    final PhotoEditorActivity activity;

    EditorItemSource(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public ItemList<Layout> getHistory() {
        return activity.resultHolder;
    }

    @Override
    public void pushEntry(Layout item, int position) {
        // Until EditorListObserver has created drawController, a chosen entry is dropped and
        // pendingIndex, which the layouts panel later reads, keeps its old value.
        if (activity.drawController != null) {
            activity.pendingIndex = position;
            activity.drawController.setLayout(item);
        }
    }
}

/*
 * On click, the popup is closed, then the cell's view and index and the grid's current layoutSet
 * go to the callback. SimpleGridEditActivity.onCellDropped uses the view, index and layout to
 * remove the cell and, on undo, to restore it.
 */
package com.quavitix.lib.grid.simple;

import android.view.View;

/**
 * Popup "remove": hands the cell's view and index, with the current layout, to the host.
 */
class RemoveClickListener implements View.OnClickListener {
    final GridEditView gridView;
    final View view;
    final int index;

    RemoveClickListener(GridEditView gridView, View view, int index) {
        this.gridView = gridView;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        gridView.dismissPopup();
        gridView.callback.onCellDropped(view, index, gridView.layoutSet);
    }
}

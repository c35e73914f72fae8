/*
 * On click, the popup is closed and the cell's index is stored in activity.tipIndex. Swap mode is
 * switched on and the picker is replaced by the tip. The next tap on a cell in GridTouchListener
 * sees tipShowing and calls changeLayout with that cell. Pressing back clears swap mode.
 */
package com.quavitix.lib.grid.simple;

import android.view.View;

/**
 * Popup "swap": remembers the cell and shows the tip asking for the cell to swap it with.
 */
class TipClickListener implements View.OnClickListener {
    final GridEditView gridView;
    final int index;

    TipClickListener(GridEditView gridView, int index) {
        this.gridView = gridView;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        gridView.dismissPopup();
        SimpleGridEditActivity activity = (SimpleGridEditActivity) gridView.activity;
        activity.tipIndex = index;
        activity.tipShowing = true;
        activity.switchTipView(false);
    }
}

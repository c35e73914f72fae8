/*
 * Runs on every dismissal of the window it is set on. gridView.popup is therefore null whenever
 * that window is gone.
 */
package com.quavitix.lib.grid.simple;

import android.widget.PopupWindow;

/**
 * Forgets the popup however it was dismissed (e.g. a touch outside), so the next tap on a cell
 * builds a new one for that cell.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GridEditView gridView;

    PopupDismissListener(GridEditView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onDismiss() {
        gridView.popup = null;
    }
}

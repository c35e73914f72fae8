/*
 * Records the GestureCover view's width and height on the first global layout, then unregisters
 * itself, so later layouts leave them unchanged.
 */
package com.quavitix.video.ui.widget.cover;

import android.view.ViewTreeObserver;

class SizeChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GestureCover owner;

    SizeChangeListener(GestureCover owner) {
        this.owner = owner;
    }
    @Override
    public void onGlobalLayout() {
        owner.width = owner.getView().getWidth();
        owner.height = owner.getView().getHeight();
        owner.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

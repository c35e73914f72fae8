/*
 * One-shot layout listener: on the first global layout it unregisters itself from the header's
 * observer, then registers a ToolbarLayoutListener on the head line view.
 */
package com.quavitix.assemble.activity;

import android.view.ViewTreeObserver;

class OnLayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    OnLayoutReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.headRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.headLine.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener(this));
    }
}

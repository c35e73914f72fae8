/*
 * First stage of a two-step layout wait for MainActivity. On its first global layout pass, it
 * removes itself from the header line's observer and registers a HeaderLayoutListener there, which
 * measures and resizes on a later pass.
 */
package com.quavitix.assemble.activity;

import android.view.ViewTreeObserver;

class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OnLayoutReadyListener layoutListener;

    ToolbarLayoutListener(OnLayoutReadyListener listener) {
        this.layoutListener = listener;
    }

    @Override
    public void onGlobalLayout() {

        // Removed first so this stage runs only once; the listener added next is not called before
        // a later layout pass.
        layoutListener
                .activity
                .headLine
                .getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        layoutListener
                .activity
                .headLine
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }
}

/*
 * Adds the bottom system window inset to a video holder's play and mute button margins, once, on
 * the first global layout where root insets exist.
 */
package com.quavitix.lib.cgallery.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

class InsetsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DetailAdapter adapter;
    final DetailAdapter.VideoViewHolder videoHolder;
    final View rootView;

    InsetsLayoutListener(DetailAdapter.VideoViewHolder videoHolder, DetailAdapter adapter, View rootView) {
        this.videoHolder = videoHolder;
        this.adapter = adapter;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Insets are null until the view is attached, so the listener stays registered and tries
        // again on the next layout.
        WindowInsets insets = rootView.getRootWindowInsets();
        if (insets != null) {
            // Removed before the margins change, so the inset is added only once even though the
            // change causes another layout.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoHolder.playButton.getLayoutParams();
            params.bottomMargin += insets.getSystemWindowInsetBottom();
            videoHolder.playButton.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) videoHolder.muteButton.getLayoutParams();
            params.bottomMargin += insets.getSystemWindowInsetBottom();
            videoHolder.muteButton.setLayoutParams(params);
        }
    }
}

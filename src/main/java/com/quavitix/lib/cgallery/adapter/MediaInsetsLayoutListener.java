/*
 * Pushes a media page's play and mute buttons up by the bottom system window inset. The work
 * happens the first time a global layout pass finds the page's root window insets available.
 */
package com.quavitix.lib.cgallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Insets stay null until attached, so it keeps listening until then. It removes itself before
 * adding the bottom system inset, so the margins are added only once.
 */
class MediaInsetsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MediaAdapter.MediaViewHolder holder;

    final MediaAdapter adapter;
    /**
     * The view whose root insets are read and whose tree observer this listener is registered on.
     */
    final View view;

    MediaInsetsLayoutListener(MediaAdapter.MediaViewHolder holder, MediaAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        WindowInsets windowInsets = this.view.getRootWindowInsets();
        if (windowInsets != null) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.holder.playVideoView.getLayoutParams();
            // Adds to the margin the layout already gave rather than replacing it, so a 16 px
            // margin with a 48 px inset becomes 64 px.
            layoutParams.bottomMargin += windowInsets.getSystemWindowInsetBottom();
            this.holder.playVideoView.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.holder.muteView.getLayoutParams();
            layoutParams2.bottomMargin += windowInsets.getSystemWindowInsetBottom();
            this.holder.muteView.setLayoutParams(layoutParams2);
        }
    }
}

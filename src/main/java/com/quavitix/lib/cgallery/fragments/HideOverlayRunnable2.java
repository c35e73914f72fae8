/*
 * Hides the play button of MediaZoomFragment when run, but only while its video is playing,
 * leaving it visible if paused.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class HideOverlayRunnable2 implements Runnable {
    final MediaZoomFragment outer;

    HideOverlayRunnable2(MediaZoomFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.videoView.isPlaying()) {
            outer.playButton.setVisibility(View.GONE);
        }
    }
}

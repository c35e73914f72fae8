package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class ShowOverlayRunnable implements Runnable {
    final MediaZoomFragment outer;

    ShowOverlayRunnable(MediaZoomFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Hides the play button only while the video is playing; a paused video keeps it visible.
        if (outer.videoView.isPlaying()) {
            outer.playButton.setVisibility(View.GONE);
        }
    }
}

/*
 * Posted two seconds after playback starts; hides the play button of MediaZoomFragment if the
 * video is still playing by then.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final PlaybackPreparedListener outer;

    HideOverlayRunnable(PlaybackPreparedListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.videoView.isPlaying()) {
            outer.outer.playButton.setVisibility(View.GONE);
        }
    }
}

/*
 * Stores the player's latest buffering percentage straight into CompatVideoView's field,
 * overwriting the previous value on each update.
 */
package com.quavitix.lib.cgallery.widget;

import android.media.MediaPlayer;

/** Keeps CompatVideoView's buffer percentage. */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    private final CompatVideoView view;

    BufferingListener(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        view.bufferPercentage = percent;
    }
}

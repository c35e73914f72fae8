/*
 * Runs once MediaPlayer finishes preparing. It allows pausing and seeking in both directions,
 * enables the controller and copies the video size. Playback starts only if an earlier start
 * request set targetState to 3.
 */
package com.quavitix.lib.cgallery.widget;

import android.media.MediaPlayer;

/**
 * Moves CompatVideoView to the prepared state (2), forwards to its own prepared listener, applies a
 * pending seek and starts when a start was requested.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final CompatVideoView view;

    PreparedListener(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.currentState = 2;
        view.canPauseFlag = true;
        view.canSeekBackwardFlag = true;
        view.canSeekForwardFlag = true;
        if (view.onPreparedListener != null) {
            view.onPreparedListener.onPrepared(view.mediaPlayer);
        }
        if (view.mediaController != null) {
            view.mediaController.setEnabled(true);
        }
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        // 0 means no pending seek; a saved position is applied before playback starts.
        if (view.seekWhenPrepared != 0) {
            view.seekTo(view.seekWhenPrepared);
        }
        // Zero sizes, as for audio-only media, leave the layout alone.
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.requestLayout();
        }
        if (view.targetState == 3) {
            view.start();
        }
    }
}

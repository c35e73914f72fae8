/*
 * Passes each MediaPlayer info event on to the listener CompatVideoView holds, if any.
 */
package com.quavitix.lib.cgallery.widget;

import android.media.MediaPlayer;

/** Forwards player info events to CompatVideoView's own info listener. */
class InfoListener implements MediaPlayer.OnInfoListener {
    private final CompatVideoView view;

    InfoListener(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (view.onInfoListener != null) {
            view.onInfoListener.onInfo(mp, what, extra);
        }
        // Claims every event as handled, even when no listener is set.
        return true;
    }
}

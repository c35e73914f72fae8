/*
 * Called by MediaPlayer on a playback error. It logs the two codes under the view's tag, sets both
 * states to -1 and posts a progress update. It then hides the controller and calls the view's
 * error listener.
 */
package com.quavitix.lib.cgallery.widget;

import android.media.MediaPlayer;
import android.util.Log;

/** Puts CompatVideoView in the error state (-1) and forwards the error to its own listener. */
class ErrorListener implements MediaPlayer.OnErrorListener {
    private final CompatVideoView view;

    ErrorListener(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(view.tag, "Error: " + what + "," + extra);
        view.currentState = -1;
        view.targetState = -1;
        view.postProgressUpdate();
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.onErrorListener != null) {
            view.onErrorListener.onError(view.mediaPlayer, what, extra);
        }
        // Returning true tells MediaPlayer the error is handled, so it does not also call the
        // completion listener.
        return true;
    }
}

/*
 * Reports MediaPlayer errors to the view's trim listener, when one is set, as a message carrying
 * the error code.
 */
package com.quavitix.video.trimmer;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final VideoTrimmerView view;

    PlayerErrorListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (view.trimListener != null)
            view.trimListener.onError("Something went wrong reason : " + what);
        // Returning false lets the player go on to call its completion listener.
        return false;
    }
}

/*
 * Forwards the MediaPlayer prepared callback, with the player, to VideoTrimmerView.onPrepared.
 */
package com.quavitix.video.trimmer;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoTrimmerView view;

    VideoPreparedListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.onPrepared(mp);
    }
}

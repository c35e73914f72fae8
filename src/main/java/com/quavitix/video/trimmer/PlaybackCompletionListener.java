/*
 * Relays a MediaPlayer's end-of-playback callback to VideoTrimmerView.onVideoCompleted, ignoring
 * which player fired it.
 */
package com.quavitix.video.trimmer;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoTrimmerView view;

    PlaybackCompletionListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.onVideoCompleted();
    }
}

/*
 * When the video in MediaZoomFragment plays to the end, restores the idle controls: play button
 * shown and unselected, mute button disabled and unselected, and the thumbnail visible again.
 */
package com.quavitix.lib.cgallery.fragments;

import android.media.MediaPlayer;
import android.view.View;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaZoomFragment outer;

    PlaybackCompletionListener(MediaZoomFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        outer.playButton.setVisibility(View.VISIBLE);
        outer.playButton.setSelected(false);
        outer.muteButton.setEnabled(false);
        outer.muteButton.setSelected(false);
        outer.videoThumb.setVisibility(View.VISIBLE);
    }
}

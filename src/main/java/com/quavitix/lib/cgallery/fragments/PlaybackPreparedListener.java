/*
 * Starts playback in MediaZoomFragment once the media is prepared, updates the controls and
 * schedules HideOverlayRunnable to hide the play button after 2000 ms.
 */
package com.quavitix.lib.cgallery.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaZoomFragment outer;

    PlaybackPreparedListener(MediaZoomFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!outer.videoView.isPlaying() && outer.videoView.isInPlaybackState()) {
            outer.videoView.start();
            outer.playButton.setSelected(true);
            outer.videoThumb.setVisibility(View.GONE);
            // The mute button shows as selected only when the music stream volume is above zero,
            // that is when sound would be heard.
            if (outer.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                outer.muteButton.setSelected(true);
            }
            outer.videoView.postDelayed(new HideOverlayRunnable(this), 2000);
        }
    }
}

/*
 * Reads the size from the player rather than from the callback's arguments. It asks for a new
 * layout only when both dimensions are non-zero, so an unknown size keeps the current layout.
 */
package com.quavitix.lib.cgallery.widget;

import android.media.MediaPlayer;

/** Takes the video's size into CompatVideoView so it measures itself to the aspect ratio. */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    private final CompatVideoView view;

    VideoSizeListener(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.requestLayout();
        }
    }
}

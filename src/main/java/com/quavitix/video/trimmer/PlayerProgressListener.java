/*
 * Adapts the library's progress callback to VideoTrimmerView, passing on only the progress value
 * and dropping the time and percent arguments.
 */
package com.quavitix.video.trimmer;

import life.knowledge4.videotrimmer.interfaces.OnProgressVideoListener;

class PlayerProgressListener implements OnProgressVideoListener {

    final VideoTrimmerView view;

    PlayerProgressListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void updateProgress(int progress, int timeMs, float percent) {
        view.updateProgress(progress);
    }
}

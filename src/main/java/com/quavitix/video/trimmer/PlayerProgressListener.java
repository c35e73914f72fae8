package com.quavitix.video.trimmer;

import life.knowledge4.videotrimmer.a.b_2;

class PlayerProgressListener implements b_2 {

    final VideoTrimmerView view;

    PlayerProgressListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void a(int progress, int timeMs, float percent) {
        // Only progress is forwarded; timeMs and percent are dropped here.
        view.updateProgress(progress);
    }
}

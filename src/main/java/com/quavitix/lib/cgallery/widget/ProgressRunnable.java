/*
 * One instance is posted on the view's handler. Each run reports once and reposts every 200 ms
 * only while currentState is 3, so the loop ends by itself when playback stops.
 */
package com.quavitix.lib.cgallery.widget;

/**
 * Progress loop of a playing CompatVideoView: reports per-mille progress to the ProgressListener
 * and posts itself again while the view is in the started state.
 */
class ProgressRunnable implements Runnable {
    private final CompatVideoView view;

    ProgressRunnable(CompatVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.progressListener != null && view.isInPlaybackState()) {
            long duration = view.getDuration();
            long position = view.getCurrentPosition();
            // Example: position 30000 and duration 120000 give 250, a quarter; a zero or unknown
            // duration reports 0.
            int progress = duration > 0 ? (int) (position * 1000L / duration) : 0;
            view.progressListener.onProgress(progress, duration, position);
        }
        if (view.currentState == 3 && view.getHandler() != null) {
            view.getHandler().postDelayed(this, 200);
        }
    }
}

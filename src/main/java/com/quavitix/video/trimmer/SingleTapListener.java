/*
 * Turns a confirmed single tap into a click on the video view; onSingleTapConfirmed fires only
 * once a double tap is ruled out.
 */
package com.quavitix.video.trimmer;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    final VideoTrimmerView view;

    SingleTapListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        view.onVideoClicked();
        return true;
    }
}

/*
 * Forwards each touch event on a view to a GestureDetector and reports it as consumed, so gestures
 * are decoded by the detector's listener.
 */
package com.quavitix.video.trimmer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

    final VideoTrimmerView view;
    final GestureDetector detector;

    GestureTouchListener(VideoTrimmerView view, GestureDetector detector) {
        this.view = view;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the touch stream, so later move and up events of the same gesture
        // keep arriving here.
        return true;
    }
}

/*
 * Gesture callbacks that MediaPlayerWrapper forwards, from one shared GestureDetector, to every
 * cover implementing this.
 */
package com.quavitix.coplayer.gesture.callback;

import android.view.MotionEvent;

/**
 * Covers implementing this get the touches on the player's view, already read as gestures.
 */
public interface OnTouchGestureListener {
    void onSingleTapConfirmed(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float distanceX, float distanceY);

    /**
     * Called on finger up or cancel, after the detector has seen that event. By default it does
     * nothing.
     */
    default void onEndGesture() {
    }
}

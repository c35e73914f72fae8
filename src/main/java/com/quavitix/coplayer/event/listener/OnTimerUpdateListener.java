/*
 * Callback through which the wrapper's repeating timer hands covers the position, duration and
 * buffered percent.
 */
package com.quavitix.coplayer.event.listener;

/**
 * Covers implementing this get the play position about once a second while the player plays.
 */
public interface OnTimerUpdateListener {
    void onTimerUpdate(int currentPosition, int duration, int bufferPercent);
}

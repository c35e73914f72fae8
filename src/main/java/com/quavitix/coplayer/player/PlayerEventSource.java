/*
 * The play controls a PlayerEventAdapter calls. MediaPlayerWrapper implements them by passing each
 * one to its Player.
 */
package com.quavitix.coplayer.player;

/**
 * What a {@link PlayerEventAdapter} can ask of the player whose cover events it handles.
 */
public interface PlayerEventSource {
    void pause();

    void resume();

    void seekTo(int msec);

    /**
     * Opens the current source again and plays it from msec.
     */
    void replay(int msec);
}

package com.quavitix.lib.photos.editor.controls;

/**
 * Zoom happens in three phases: start, position changes per pointer id in int coordinates, and
 * end.
 */
public interface ZoomCallbacks
{
    void onZoomStart();
    void onZoomChanged(int pointerId, int newX, int newY);
    void onZoomEnd();
}

/*
 * Handles gestures on a photo holder's zoomable view and acts only on a confirmed single tap. That
 * tap toggles the host's controls through the adapter's listener and is reported as consumed. The
 * other callbacks do nothing and return false where a result is needed.
 */
package com.quavitix.lib.cgallery.adapter;

import android.view.MotionEvent;

class PhotoGestureListener implements com.alexvasilkov.gestures.GestureController.OnGestureListener {

    final MediaAdapter.PhotoViewHolder holder;
    final MediaAdapter adapter;

    PhotoGestureListener(MediaAdapter.PhotoViewHolder holder, MediaAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onUpOrCancel(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // The tap is consumed even when no listener is set.
        if (adapter.listener != null) {
            adapter.listener.toggleControls();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }
}

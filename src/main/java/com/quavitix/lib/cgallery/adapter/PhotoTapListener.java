/*
 * Forwards confirmed single taps on a photo to the adapter's listener. Double taps, downs, ups,
 * long presses and unconfirmed taps do nothing here.
 */
package com.quavitix.lib.cgallery.adapter;

import android.view.MotionEvent;

class PhotoTapListener implements com.alexvasilkov.gestures.GestureController.OnGestureListener {
    final DetailAdapter adapter;
    final DetailAdapter.PhotoViewHolder photoHolder;

    PhotoTapListener(DetailAdapter.PhotoViewHolder photoHolder, DetailAdapter adapter) {
        this.photoHolder = photoHolder;
        this.adapter = adapter;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {

    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (adapter.listener != null) adapter.listener.onSingleTap();
        // Consumes the tap after forwarding it, even when no listener is set.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}

/*
 * Routes single-finger gestures from GestureImageView2's GestureDetector to its layers. Press,
 * scroll and long-press go to the selected layer. A tap is offered to layers from top to bottom,
 * and the first one that claims it becomes selected. Scrolls and claimed taps notify the view.
 */
package com.quavitix.photos.imageprocs;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureForwarder implements GestureDetector.OnGestureListener {

    final GestureImageView2 view;

    GestureForwarder(GestureImageView2 v) {
        view = v;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Layer cur = view.layers.getCurrent();
        // The current layer gets the down event again as a touch event only when its onDown
        // accepts it.
        if (cur != null && cur.onDown(e)) {
            cur.onTouchEvent(e);
        }
        // Always true, even with no layer, so the detector treats the gesture as started and keeps
        // reporting the later events.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean done = false;
        // Walks from the top down. Until a layer claims the tap, each layer that isn't INVISIBLE
        // is asked; it becomes GONE and selected if it claims, VISIBLE if not. All layers below a
        // claiming one are set VISIBLE without being asked. Example with three layers where index
        // 1 claims: 2 is asked and shown, 1 is hidden and selected, 0 is shown.
        for (int i = view.layers.size() - 1; i >= 0; i--) {
            Layer layer = view.layers.get(i);
            if (done || layer.getOrder() == View.INVISIBLE) {
                if (done) {
                    layer.setVisibility(View.VISIBLE);
                }
            } else {
                done = layer.onSingleTapUp(e);
                layer.setVisibility(done ? View.GONE : View.VISIBLE);
                if (done) {
                    view.layers.selectLayer(i);
                }
            }
        }
        if (done) {
            view.notifyChanged();
        }
        return done;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        GestureDetector.OnGestureListener cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onScroll(e1, e2, distanceX, distanceY);
            view.notifyChanged();
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        GestureDetector.OnGestureListener cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}

/*
 * Forwards pinch-scale events to the selected layer and keeps the view's scaling flag true from
 * begin to end, which stops onTouchEvent from feeding the tap detector meanwhile.
 */
package com.quavitix.photos.imageprocs;

import android.view.ScaleGestureDetector;

class ScaleForwarder implements ScaleGestureDetector.OnScaleGestureListener {

    final GestureImageView2 view;

    ScaleForwarder(GestureImageView2 v) {
        view = v;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ScaleGestureDetector.OnScaleGestureListener cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onScale(detector);
            view.notifyChanged();
        }
        // Returning false makes the detector keep accumulating, so getScaleFactor stays relative
        // to the gesture's start rather than the previous step.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.scaling = true;
        Layer cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onScaleBegin(detector);
        }
        // Always accepts the gesture, even with no layer selected, so the scaling flag stays set
        // until onScaleEnd.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        view.scaling = false;
        Layer cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onScaleEnd(detector);
        }
    }
}

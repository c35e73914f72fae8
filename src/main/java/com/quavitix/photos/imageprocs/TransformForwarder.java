/*
 * Forwards two-finger rotation events to the selected layer, keeping the view's transforming flag
 * true from begin to end so onTouchEvent skips the tap detector meanwhile; each rotate step also
 * notifies the view.
 */
package com.quavitix.photos.imageprocs;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;

class TransformForwarder implements RotationGestureDetector.OnRotationGestureListener {

    final GestureImageView2 view;

    TransformForwarder(GestureImageView2 v) {
        view = v;
    }

    @Override
    public boolean onRotationBegin(RotationGestureDetector detector) {
        view.transforming = true;
        Layer cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onRotationBegin(detector);
        }
        // Always accepts the gesture, even with no layer selected, so the flag is set in every
        // case.
        return true;
    }

    @Override
    public void onRotationEnd(RotationGestureDetector detector) {
        view.transforming = false;
        Layer cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onRotationEnd(detector);
        }
    }

    @Override
    public boolean onRotate(RotationGestureDetector detector) {
        RotationGestureDetector.OnRotationGestureListener cur = view.layers.getCurrent();
        if (cur != null) {
            cur.onRotate(detector);
            view.notifyChanged();
        }
        // Returns false whether or not a layer received the step.
        return false;
    }
}

/*
 * Steps a ZoomImageView's zoom on each double tap: under 2x it animates to 2x, under 4x to 4x,
 * otherwise back to the fitted minScale, scaling about the tap point.
 */
package com.quavitix.lib.photos.editor.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomImageView zoomView;

    DoubleTapListener(ZoomImageView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (zoomView.animating) return true;
        float x = e.getX();
        float y = e.getY();
        if (zoomView.getScale() < 2) {
            zoomView.postDelayed(zoomView.new ZoomAnimator(2f, x, y), 16);
        } else if (zoomView.getScale() >= 2 && zoomView.getScale() < 4) {
            zoomView.postDelayed(zoomView.new ZoomAnimator(4f, x, y), 16);
        } else {
            zoomView.postDelayed(zoomView.new ZoomAnimator(zoomView.minScale, x, y), 16);
        }
        // Set before the posted animator runs, so a double tap arriving mid-animation is swallowed
        // until ZoomAnimator clears the flag.
        zoomView.animating = true;
        return true;
    }
}

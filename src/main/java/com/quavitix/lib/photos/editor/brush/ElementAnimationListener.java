/*
 * Applies each animated float from a ValueAnimator as a uniform x and y scale to one overlay item,
 * then refreshes that item.
 */
package com.quavitix.lib.photos.editor.brush;

import android.animation.ValueAnimator;

class ElementAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final OverlayItem item;

    ElementAnimationListener(OverlayItem item) {
        this.item = item;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast assumes the animator was built with float values.
        float scale = (Float) valueAnimator.getAnimatedValue();
        item.scaleBy(scale, scale, false);
        item.refresh();
    }
}

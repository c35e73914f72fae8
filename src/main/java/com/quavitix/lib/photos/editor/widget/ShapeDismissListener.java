/*
 * Removes the floating shape window when FloatShapeView's return animation ends; the other
 * callbacks do nothing.
 */
package com.quavitix.lib.photos.editor.widget;

import android.animation.Animator;

class ShapeDismissListener implements Animator.AnimatorListener {
    final FloatShapeView shapeView;

    ShapeDismissListener(FloatShapeView shapeView) {
        this.shapeView = shapeView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // unused
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // An animator also calls onAnimationEnd after a cancel, so the window is removed either
        // way.
        shapeView.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // unused
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // unused
    }
}

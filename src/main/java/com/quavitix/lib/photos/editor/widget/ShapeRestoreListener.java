/*
 * Drives FloatShapeView.pulse: at the start the window is set to the rect's own size with the
 * stored bitmap, and at the end it returns to the enlarged viewWidth by viewHeight.
 */
package com.quavitix.lib.photos.editor.widget;

import android.animation.Animator;

class ShapeRestoreListener implements Animator.AnimatorListener {
    final FloatShapeView shapeView;

    ShapeRestoreListener(FloatShapeView shapeView) {
        this.shapeView = shapeView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        shapeView.updatePosition(shapeView.currentX, shapeView.currentY,
                (int) shapeView.initialRect.width(), (int) shapeView.initialRect.height());
        shapeView.imageView.setBitmap(shapeView.bitmap,
                shapeView.initialRect);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Skips the resize if the view was dismissed during the 300 ms animation, since
        // windowManager is then null.
        if (shapeView.layoutParams == null || shapeView.windowManager == null) return;
        shapeView.layoutParams.width = shapeView.viewWidth;
        shapeView.layoutParams.height = shapeView.viewHeight;
        shapeView.windowManager.updateViewLayout(shapeView, shapeView.layoutParams);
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

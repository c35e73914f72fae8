/*
 * On each frame of FloatShapeView's return animation, moves the window from the release point back
 * toward its start and shrinks it by the given deltas.
 */
package com.quavitix.lib.photos.editor.widget;

import android.animation.ValueAnimator;

import java.text.DecimalFormat;

class ShapeMoveListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatShapeView shapeView;
    final DecimalFormat format;
    final float deltaX;
    final float deltaY;
    final float deltaWidth;
    final float deltaHeight;

    ShapeMoveListener(FloatShapeView shapeView, DecimalFormat format, float deltaX, float deltaY, float deltaWidth, float deltaHeight) {
        this.shapeView = shapeView;
        this.format = format;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaWidth = deltaWidth;
        this.deltaHeight = deltaHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float currentAnimValue = (float) animator.getAnimatedValue();
        format.format(currentAnimValue);
        // Linear in the animated value t: with currentX 600 and deltaX 200, t 0.5 gives 500 and t
        // 1 gives 400, the start; width 220 with deltaWidth 22 ends at 198.
        float targetX = shapeView.currentX - deltaX * currentAnimValue;
        float targetY = shapeView.currentY - deltaY * currentAnimValue;
        int targetWidth = (int) (shapeView.viewWidth - deltaWidth * currentAnimValue);
        int targetHeight = (int) (shapeView.viewHeight - deltaHeight * currentAnimValue);

        shapeView.updatePosition(targetX, targetY, targetWidth, targetHeight);
    }
}

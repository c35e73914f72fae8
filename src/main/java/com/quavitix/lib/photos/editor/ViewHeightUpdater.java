/*
 * Resizes the activity's toolbar to each value of a height animation. The animator must produce
 * Integer values, because the int cast fails on a Float.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ViewHeightUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final PhotoEditorActivity activity;

    ViewHeightUpdater(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        int animatedValue = (int)animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = activity.toolbar.getLayoutParams();
        // Setting the LayoutParams again requests a new layout pass; changing the height field
        // alone would not.
        layoutParams.height = animatedValue;
        activity.toolbar.setLayoutParams(layoutParams);
    }
}

/*
 * Runs a two-step panel swap. While categoryFragmentLayout slides, it waits for the layout to
 * reach its full height, then parks categoryContent below view and animates it back to zero.
 * SecondPanelSlideUpdater moves the content on each frame, and AnimationFlagListener keeps
 * unusedFlag true while that animation runs.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class SecondPanelSlideListener implements ValueAnimator.AnimatorUpdateListener
{
    final PhotoEditorActivity activity;
    SecondPanelSlideListener(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo = (float)animation.getAnimatedValue();
        activity.categoryFragmentLayout.setTranslationY(translateTo);
        if (translateTo == 1.0f*activity.categoryFragmentLayout.getHeight())
        {
            // Make content fully opaque
            activity.categoryContent.setAlpha(1.0f);

            // Move content down by its own height, out of sight
            activity.categoryContent.setTranslationY(activity.categoryContent.getHeight());
            float toY1 = 1.0f*activity.categoryContent.getHeight();

            // Slide content back up into place
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(toY1, 0);
            // Duration in ms equals the content height in px, so a 500 px panel takes 500 ms.
            valueAnimator.setDuration((int)toY1);
            valueAnimator.addUpdateListener(new SecondPanelSlideUpdater(this));
            valueAnimator.addListener(new AnimationFlagListener(this));
            valueAnimator.start();
        }
    }
}

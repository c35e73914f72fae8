/*
 * Moves categoryContent to each value of the slide-in animation built by SecondPanelSlideListener,
 * from the content height down to zero.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class SecondPanelSlideUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final SecondPanelSlideListener owner;
    SecondPanelSlideUpdater(SecondPanelSlideListener inOwner)
    {
        owner = inOwner;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo2 = (float)animation.getAnimatedValue();
        owner.activity.categoryContent.setTranslationY(translateTo2);
    }
}

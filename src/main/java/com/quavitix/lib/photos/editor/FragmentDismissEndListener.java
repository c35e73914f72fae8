/*
 * Moves categoryFragmentLayout along the slide-in animation started by PanelFragmentSlideListener.
 * It sets the activity's fragmentLocked flag once the layout reaches its resting place at zero.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class FragmentDismissEndListener implements ValueAnimator.AnimatorUpdateListener
{
    final PanelFragmentSlideListener owner;
    FragmentDismissEndListener(PanelFragmentSlideListener inOwner)
    {
        owner = inOwner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo = (float)animation.getAnimatedValue();
        owner.activity.categoryFragmentLayout.setTranslationY(translateTo);
        if (translateTo == 0.0f)
        {
            owner.activity.fragmentLocked = true;
        }
    }
}

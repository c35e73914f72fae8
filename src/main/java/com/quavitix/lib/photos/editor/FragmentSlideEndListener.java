/*
 * Drives categoryFragmentLayout back up after FragmentSlideListener has removed the sticker
 * fragment. It sets fragmentLocked when the translation reaches exactly zero, which is the
 * animator's end value on its final frame.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class FragmentSlideEndListener implements ValueAnimator.AnimatorUpdateListener
{
    final FragmentSlideListener owner;
    FragmentSlideEndListener(FragmentSlideListener inOwner)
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

/*
 * Raises the activity's unusedFlag when the content slide-in animation started by
 * SecondPanelSlideListener begins, and clears it when that animation ends. Cancel and repeat
 * events leave the flag as it is.
 */
package com.quavitix.lib.photos.editor;

import android.animation.Animator;

class AnimationFlagListener implements Animator.AnimatorListener
{
    /**
     * The flag is reached through owner.activity, so it lives on the shared activity and not on
     * this listener.
     */
    final SecondPanelSlideListener owner;
    AnimationFlagListener(SecondPanelSlideListener inOwner)
    {
        owner = inOwner;
    }
    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        owner.activity.unusedFlag = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        owner.activity.unusedFlag = true;
    }
}

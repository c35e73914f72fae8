/*
 * Slides categoryContent down. Once it sits a full height below its place, it removes the given
 * fragment and starts sliding categoryFragmentLayout up from its own height to zero.
 * FragmentDismissEndListener, created with this listener as owner, drives that second slide and
 * sets fragmentLocked at its end.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

class PanelFragmentSlideListener implements ValueAnimator.AnimatorUpdateListener
{
    final PhotoEditorActivity activity;
    final Fragment fragment;
    PanelFragmentSlideListener(PhotoEditorActivity inActivity, Fragment inFragment)
    {
        activity = inActivity;
        fragment = inFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo = (float)animation.getAnimatedValue();
        activity.categoryContent.setTranslationY(translateTo);
        if (translateTo == 1.0f*activity.categoryContent.getHeight())
        {
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved, at the cost that this change may be lost on restore.
            transaction.commitAllowingStateLoss();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f*activity.categoryFragmentLayout.getHeight(),  0.0f);
                valueAnimator.setDuration(activity.categoryFragmentLayout.getHeight());
            valueAnimator.addUpdateListener(new FragmentDismissEndListener(this));
            valueAnimator.start();
        }
    }
}

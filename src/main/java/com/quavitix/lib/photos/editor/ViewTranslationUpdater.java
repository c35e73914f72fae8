/*
 * Moves the activity's toolbar vertically to each float value of a running animation, without
 * changing its layout size.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class ViewTranslationUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final PhotoEditorActivity activity;
    ViewTranslationUpdater(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo = (float)animation.getAnimatedValue();
        activity.toolbar.setTranslationY(translateTo);
    }
}

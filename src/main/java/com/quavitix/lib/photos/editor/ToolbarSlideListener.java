/*
 * Slides categoryFragmentLayout and, when it reaches its full height, shows the sticker panel. The
 * panel is made opaque, moved below view, and then animated up to zero over 400 ms by
 * PanelSlideUpdater.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class ToolbarSlideListener implements ValueAnimator.AnimatorUpdateListener
{
    final PhotoEditorActivity activity;
    ToolbarSlideListener(PhotoEditorActivity inActivity)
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
            activity.stickerFragmentLayout.setAlpha(1.0f);
            // The panel is placed at the animator's start value first, so the first frame does not
            // jump.
            activity.stickerFragmentLayout.setTranslationY(activity.stickerFragmentLayout.getHeight());
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f*activity.stickerFragmentLayout.getHeight(),  0.0f);
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(new PanelSlideUpdater(this));
            valueAnimator.start();
        }
    }
}

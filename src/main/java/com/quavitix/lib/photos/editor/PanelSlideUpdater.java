/*
 * Applies each frame of the sticker panel slide-in started by ToolbarSlideListener to
 * stickerFragmentLayout. It reaches the activity through its owner.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

class PanelSlideUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final ToolbarSlideListener owner;
    PanelSlideUpdater(ToolbarSlideListener inOwner)
    {
        owner = inOwner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo = (float) animation.getAnimatedValue();
        owner.activity.stickerFragmentLayout.setTranslationY(translateTo);
    }
}

/*
 * Moves the sticker pager and the tab bar down together during the hide animation. Each animated
 * value, from zero up to the pager's height, becomes the vertical translation of both views.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.animation.ValueAnimator;

class HideAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final StickerFragment fragment;

    HideAnimatorUpdater(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.fragment.viewPager.setTranslationY(floatValue);
        this.fragment.tabLayout.setTranslationY(floatValue);
    }
}

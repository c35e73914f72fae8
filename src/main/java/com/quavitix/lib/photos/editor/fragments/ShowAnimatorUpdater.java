/*
 * Brings the sticker pager and tab bar back up during the show animation. Each animated value,
 * from the pager's height down to zero, becomes the vertical translation of both views.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.animation.ValueAnimator;

class ShowAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final StickerFragment fragment;

    ShowAnimatorUpdater(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.fragment.viewPager.setTranslationY(floatValue);
        this.fragment.tabLayout.setTranslationY(floatValue);
    }
}

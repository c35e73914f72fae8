/*
 * Slides the sticker panel down out of view. When the panel is fully hidden, it removes the
 * sticker fragment and starts sliding the category panel back up, handing that second animation to
 * FragmentSlideEndListener to finish the sequence.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;

import androidx.fragment.app.FragmentTransaction;
import com.quavitix.lib.photos.editor.fragments.StickerFragment;

class FragmentSlideListener implements ValueAnimator.AnimatorUpdateListener
{
    final PhotoEditorActivity activity;
    final StickerFragment toolFragment;
    FragmentSlideListener(PhotoEditorActivity inActivity, StickerFragment inToolFragment)
    {
        activity = inActivity;
        toolFragment = inToolFragment;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float translateTo = (float)animation.getAnimatedValue();
        activity.stickerFragmentLayout.setTranslationY(translateTo);
        // The exact float comparison relies on the animator driving this listener ending exactly
        // at the panel height.
        if (translateTo == 1.0f* activity.stickerFragmentLayout.getHeight())
        {
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            transaction.remove(toolFragment);
            transaction.commitAllowingStateLoss();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f* activity.categoryFragmentLayout.getHeight(),  0.0f);
                // Duration equals the height in pixels, so a 300 px panel slides for 300 ms.
                valueAnimator.setDuration(activity.categoryFragmentLayout.getHeight());
            valueAnimator.addUpdateListener(new FragmentSlideEndListener(this));
            valueAnimator.start();
        }
    }
}

/*
 * Animation listener that, when an animation ends, clears the animation on the activity's
 * autodImage view and makes it invisible; start and repeat events are ignored.
 */
package com.quavitix.assemble.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    HideAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.autodImage.clearAnimation();
        this.activity.autodImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

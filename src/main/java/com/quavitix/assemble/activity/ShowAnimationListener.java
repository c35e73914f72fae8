/*
 * Animation listener that, when an animation ends, starts the activity's scale animation on
 * autodImage and makes that view visible; start and repeat events do nothing.
 */
package com.quavitix.assemble.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ShowAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.autodImage.startAnimation(this.activity.scaleAnim);
        this.activity.autodImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

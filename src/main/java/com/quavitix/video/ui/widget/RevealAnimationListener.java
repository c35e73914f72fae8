/*
 * Animator callback used when a circular reveal or conceal ends: it sets the target's final
 * visibility to VISIBLE or GONE, then notifies the revealer's current listener.
 */
package com.quavitix.video.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RevealAnimationListener extends AnimatorListenerAdapter {

    final ViewRevealer owner;
    final boolean showing;
    final View target;

    RevealAnimationListener(ViewRevealer owner, boolean showing, View target) {
        this.owner = owner;
        this.showing = showing;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (showing) {
            target.setVisibility(View.VISIBLE);
            // The listener is read when the animation ends, so a listener set during the animation
            // is the one called.
            if (owner.listener != null) {
                owner.listener.onShown();
            }
        } else {
            target.setVisibility(View.GONE);
            if (owner.listener != null) {
                owner.listener.onHidden();
            }
        }
    }
}

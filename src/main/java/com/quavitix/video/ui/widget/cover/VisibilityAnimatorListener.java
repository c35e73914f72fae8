/*
 * Links one fade to container visibility. For a show, the container becomes VISIBLE when the fade
 * starts, and event 1014 with true is sent unless locked. For a hide, it becomes GONE only after
 * the fade ends, then 1014 with false is sent.
 */
package com.quavitix.video.ui.widget.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import com.quavitix.coplayer.bundle.BundleProvider;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final boolean visible;
    final ControllerCover owner;
    /**
     * One bundle per listener, reused for its single 1014 event.
     */
    Bundle extras = BundleProvider.obtain();

    VisibilityAnimatorListener(ControllerCover owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!visible) {
            owner.container.setVisibility(View.GONE);
            extras.putBoolean("key_boolean", false);
            owner.sendReceiverEvent(1014, extras);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (visible) {
            owner.container.setVisibility(View.VISIBLE);
            if (!owner.lockButton.isSelected()) {
                extras.putBoolean("key_boolean", true);
                owner.sendReceiverEvent(1014, extras);
            }
        }
    }
}

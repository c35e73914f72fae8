/*
 * Animator listener for a window cover's control container: it makes the container visible when a
 * show fade starts, and when a hide fade ends it sets the container gone and sends receiver event
 * 1014 with key_boolean false.
 */
package com.quavitix.video.ui.widget.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import com.quavitix.coplayer.bundle.BundleProvider;

class VisibilityAnimatorListener2 extends AnimatorListenerAdapter {
    final WindowCover controller;
    final boolean visible;
    /**
     * Each listener takes one bundle from BundleProvider when it is created and reuses it for its
     * end event.
     */
    Bundle extras = BundleProvider.obtain();

    VisibilityAnimatorListener2(WindowCover controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!visible) {
            controller.container.setVisibility(View.GONE);
            extras.putBoolean("key_boolean", false);
            controller.sendReceiverEvent(1014, extras);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (visible) {
            controller.container.setVisibility(View.VISIBLE);
        }
    }

}

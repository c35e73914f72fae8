/*
 * Shows or hides a content view with a circular reveal centred on a trigger view. reveal finds the
 * trigger's centre in window coordinates and picks a radius that reaches the content's farthest
 * corner. It animates from 0 up to that radius, or back down, over 200 ms, and leaves the final
 * visibility and listener callbacks to RevealAnimationListener. Below API 21, visibility switches
 * at once and the listener is called directly.
 */
package com.quavitix.video.ui.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

public class ViewRevealer {

    public interface RevealListener {
        void onShown();

        void onHidden();
    }

    /**
     * Package-private so that RevealAnimationListener can read it when the animation ends.
     */
    RevealListener listener;

    public void setListener(RevealListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    private void reveal(boolean show, View trigger, View content) {
        if (Build.VERSION.SDK_INT < 21) {
            if (show) {
                content.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onShown();
                }
            } else {
                content.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onHidden();
                }
            }
            return;
        }

        int[] location = new int[2];
        trigger.getLocationInWindow(location);

        int x = location[0] + trigger.getWidth() / 2;
        int y = location[1] + trigger.getHeight() / 2;

        int[] contentLocation = new int[2];
        content.getLocationInWindow(contentLocation);

        int middleX = contentLocation[0] + content.getWidth() / 2;
        int middleY = contentLocation[1] + content.getHeight() / 2;

        // Each axis measures to the content edge farther from the trigger centre. Example: content
        // at (0,0) sized 100x200 with a centre at (80,20) gives diffX 80, diffY 180 and r of about
        // 197.
        int diffX;
        if (x < middleX) {
            diffX = contentLocation[0] + content.getWidth() - x;
        } else {
            diffX = x - contentLocation[0];
        }
        int diffY;
        if (y < middleY) {
            diffY = contentLocation[1] + content.getHeight() - y;
        } else {
            diffY = y - contentLocation[1];
        }

        float r = (float) Math.sqrt(diffX * diffX + diffY * diffY);

        float startRadius = r;
        float endRadius = 0F;

        if (show) {
            endRadius = r;
            startRadius = 0F;
        }

        // The centre is passed relative to the content view, as createCircularReveal expects.
        Animator animator = ViewAnimationUtils.createCircularReveal(content,
                x - contentLocation[0], y - contentLocation[1], startRadius, endRadius);
        // The view is made visible first so that a conceal can be seen shrinking; the listener
        // sets GONE when it ends.
        content.setVisibility(View.VISIBLE);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new RevealAnimationListener(this, show, content));
        animator.start();
    }

    public void show(View trigger, View content) {
        reveal(true, trigger, content);
    }

    public void hide(View trigger, View content) {
        reveal(false, trigger, content);
    }

}

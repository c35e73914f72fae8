/*
 * Receives the consent result for LauncherActivity and chooses how the splash goes on. For an EU
 * user on a launch that shows the privacy screen, it reveals the start button and privacy row with
 * an animation and waits for a tap. In every other case it starts a SplashTimer that runs for
 * splashDuration and ticks every 200 ms.
 */
package net.quavitix.android.xmlparser.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.quavitix.android.xmlparser.dialog.ResultCallback;
import net.quavitix.promotionsdk.R;

/**
 * 请求结果
 */
class ConsentResultListener implements ResultCallback {

    final LauncherActivity activity;
    final boolean animate;

    ConsentResultListener(LauncherActivity activity, boolean animate) {
        this.activity = activity;
        this.animate = animate;
    }

    @Override
    public void onResult(boolean isEuUser) {
        if (isEuUser && animate) {
            // Returns early if either view is already visible, so a repeated result does not
            // replay the animation.
            if (activity.privacyLayout.getVisibility() == View.VISIBLE || activity.startButton.getVisibility() == View.VISIBLE) {
                return;
            }
            activity.startButton.setVisibility(View.VISIBLE);
            activity.privacyLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_translate);
            activity.startButton.startAnimation(animation);
            activity.privacyLayout.startAnimation(animation);
            return;
        }
        activity.timer = new SplashTimer(this, activity.splashDuration, 200);
        activity.timer.start();


    }
}

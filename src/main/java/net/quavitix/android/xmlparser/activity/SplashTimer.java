/*
 * Times the splash for LauncherActivity and decides when to leave it. Ticks poll for a ready ad
 * once minAdTime has passed and show it early. onFinish either shows a ready ad or opens the main
 * activity.
 */
package net.quavitix.android.xmlparser.activity;

import android.os.CountDownTimer;

import net.quavitix.android.xmlparser.ads.AdManager;

/**
 * 倒计时
 */
class SplashTimer extends CountDownTimer {

    /**
     * Set once a tick has shown the ad, so later ticks and onFinish do nothing.
     */
    boolean finished = false;
    final ConsentResultListener outer;

    SplashTimer(ConsentResultListener activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        outer = activity;
    }

    @Override
    public void onFinish() {
        if (finished) {
            return;
        }
        if (outer.activity.showAdOnStart || !AdManager.getInstance().isAdReady()) {
            outer.activity.launchMainActivity();
            outer.activity.finish();
            return;
        }

        //timer finished
        outer.activity.showAdAndLaunch();

    }


    @Override
    public void onTick(long millisUntilFinished) {
        if (outer.activity.showAdOnStart || finished) {
            return;
        }

        // With 2500 and 1000, polling starts once 1500 ms or less remain, so no ad is shown in the
        // first second.
        if (millisUntilFinished <= outer.activity.splashDuration - outer.activity.minAdTime) {
            if (AdManager.getInstance().isAdReady()) {
                outer.activity.timer.cancel();
                finished = true;
                outer.activity.showAdAndLaunch();
            }
        }
    }

}

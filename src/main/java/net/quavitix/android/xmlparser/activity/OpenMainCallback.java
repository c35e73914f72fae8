/*
 * Runs when AdManager reports the ad flow complete. It opens the launcher's main activity, then
 * closes the launcher.
 */
package net.quavitix.android.xmlparser.activity;

import net.quavitix.android.xmlparser.ads.FinishCallback;

/**
 * 主页面打开结果
 */
class OpenMainCallback implements FinishCallback {

    final LauncherActivity activity;
    OpenMainCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.launchMainActivity();
        activity.finish();
    }
}

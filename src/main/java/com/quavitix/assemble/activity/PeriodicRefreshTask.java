/*
 * Updates the activity's ad views, then, while the activity is resumed, posts the activity's
 * resumeRunnable again after 10 seconds.
 */
package com.quavitix.assemble.activity;

import net.quavitix.android.xmlparser.AdStatusUtil;

class PeriodicRefreshTask implements Runnable {
    final MainActivity activity;

    PeriodicRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The update is skipped if any of the three views is null, but the reposting still
        // happens.
        if (this.activity.galleryLayout != null && this.activity.adImage != null && this.activity.recommendAd != null) {
            AdStatusUtil.update(this.activity, this.activity.galleryLayout, this.activity.adImage, this.activity.recommendAd);
        }
        if (this.activity.resumed) {
            this.activity.handler.postDelayed(this.activity.resumeRunnable, 10000L);
        }
    }
}

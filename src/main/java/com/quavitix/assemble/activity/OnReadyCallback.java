/*
 * Refresh listener that posts a DelayedInitTask with zero delay, so the work runs later on the
 * current looper, not inside the callback.
 */
package com.quavitix.assemble.activity;

import android.os.Handler;

import com.quavitix.assemble.refresh.RefreshListener;

class OnReadyCallback implements RefreshListener {
    final MainActivity activity;

    OnReadyCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new DelayedInitTask(this), 0L);
    }
}

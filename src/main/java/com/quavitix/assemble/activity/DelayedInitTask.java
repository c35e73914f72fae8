/*
 * Runs after a refresh: ends the refresh animation, stores size mode 2 in preferences, then opens
 * the filter manager.
 */
package com.quavitix.assemble.activity;

import com.quavitix.assemble.PreferenceStore;

class DelayedInitTask implements Runnable {
    final OnReadyCallback owner;

    DelayedInitTask(OnReadyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.srl.finishRefresh();
        PreferenceStore.setSizeMode(2);
        this.owner.activity.openFilterManager();
    }
}

/*
 * Asks the owning GestureCover to seek to seekTarget, passed under "key_int". A negative target
 * means no pending seek and is skipped.
 */
package com.quavitix.video.ui.widget.cover;

import android.os.Bundle;

import com.quavitix.coplayer.bundle.BundleProvider;

class PlayPositionReporter implements Runnable {
    final GestureCover owner;

    PlayPositionReporter(GestureCover owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.seekTarget < 0) {
            return;
        }
        Bundle bundle = BundleProvider.obtain();
        bundle.putInt("key_int", owner.seekTarget);
        owner.requestSeek(bundle);
    }
}

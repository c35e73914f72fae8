/*
 * Requests a seek to ControllerCover.seekPosition under "key_int". It does nothing while the
 * position is negative.
 */
package com.quavitix.video.ui.widget.cover;

import android.os.Bundle;

import com.quavitix.coplayer.bundle.BundleProvider;

class SeekPositionReporter implements Runnable {
    final ControllerCover owner;

    SeekPositionReporter(ControllerCover owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.seekPosition < 0) {
            return;
        }
        Bundle bundle = BundleProvider.obtain();
        bundle.putInt("key_int", owner.seekPosition);
        owner.requestSeek(bundle);
    }
}

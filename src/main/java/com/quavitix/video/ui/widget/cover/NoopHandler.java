/*
 * Handler tied to a GestureCover and a looper. It adds no message handling of its own; posted
 * Runnables still run as usual.
 */
package com.quavitix.video.ui.widget.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NoopHandler extends Handler {
    final GestureCover owner;

    NoopHandler(GestureCover owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}

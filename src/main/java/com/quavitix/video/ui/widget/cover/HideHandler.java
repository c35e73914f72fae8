/*
 * On message code 1, fades the owning ControllerCover's controls out. That code must match
 * hideMessageWhat and the literal used in ProgressSeekListener.
 */
package com.quavitix.video.ui.widget.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HideHandler extends Handler {
    final ControllerCover owner;

    HideHandler(ControllerCover owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1: hide the controls
        if (msg.what == 1) {
            owner.showControls(false);
        }
    }
}

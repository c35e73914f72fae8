/*
 * Main-looper handler for a window cover: when a message with what 2 arrives, it hides the
 * controls through showControls(false), and it ignores all other messages.
 */
package com.quavitix.video.ui.widget.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControllerHandler extends Handler {
    final WindowCover controller;

    ControllerHandler(WindowCover controller, Looper mainLooper) {
        super(mainLooper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2) {
            controller.showControls(false);
        }
    }

}

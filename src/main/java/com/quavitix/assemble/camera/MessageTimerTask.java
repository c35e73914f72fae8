/*
 * On each timer run, sends a Message with what set to 1 to the fragment's uiHandler, which hands
 * the tick from the timer thread to that handler.
 */
package com.quavitix.assemble.camera;

import android.os.Message;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
    final CameraComponentFragment fragment;

    MessageTimerTask(CameraComponentFragment cameraComponentFragment) {
        this.fragment = cameraComponentFragment;
    }
    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        fragment.uiHandler.sendMessage(msg);
    }
}

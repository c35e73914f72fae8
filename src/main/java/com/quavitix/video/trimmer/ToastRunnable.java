/*
 * Wraps a message in a Runnable that shows it as a short toast on the given activity when run.
 */
package com.quavitix.video.trimmer;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final VideoTrimmerActivity activity;
    final String message;

    ToastRunnable(VideoTrimmerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

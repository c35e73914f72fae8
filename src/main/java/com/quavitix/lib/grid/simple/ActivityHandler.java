/*
 * Runs normal handler dispatch, then makes the activity reload its layout sets whenever a
 * message's what is 1.
 */
package com.quavitix.lib.grid.simple;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
    final SimpleGridEditActivity activity;

    ActivityHandler(SimpleGridEditActivity a) {
        super();
        activity = a;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if(msg.what == 1) {
            activity.loadLayoutSets();
        }
    }
}

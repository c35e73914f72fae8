/*
 * Passes the data URI of the parent task's intent to the activity's image editor, null if the
 * intent carries none.
 */
package com.quavitix.assemble.activity;

import android.net.Uri;

class DeliverIntentDataTask implements Runnable {
    final IntentDispatchTask parent;

    DeliverIntentDataTask(IntentDispatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Uri data = this.parent.intent.getData();
        this.parent.activity.editImage(data);
    }
}

/*
 * Posts two steps to the activity's handler: show the progress dialog now, then hand the intent's
 * data to the editor 30 ms later, after the dialog step.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;

class IntentDispatchTask implements Runnable {
    final MainActivity activity;
    final Intent intent;

    IntentDispatchTask(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.handler.post(new ShowDialogRunnable(this));
        this.activity.handler.postDelayed(new DeliverIntentDataTask(this), 30L);
    }
}

/*
 * Shows the activity's progress dialog; the intent dispatch task posts it before the image is
 * delivered.
 */
package com.quavitix.assemble.activity;

class ShowDialogRunnable implements Runnable {
    final IntentDispatchTask parent;

    ShowDialogRunnable(IntentDispatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.progressDialog.show();
    }
}

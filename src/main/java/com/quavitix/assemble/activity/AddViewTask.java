/*
 * Runnable that appends the stored view to the stored LinearLayout when run, so the addition can
 * be posted to a handler and happen later.
 */
package com.quavitix.assemble.activity;

import android.view.View;
import android.widget.LinearLayout;

class AddViewTask implements Runnable {
    final MainActivity activity;
    final LinearLayout layout;
    final View view;

    AddViewTask(MainActivity activity, LinearLayout layout, View view) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        this.layout.addView(this.view);
    }
}

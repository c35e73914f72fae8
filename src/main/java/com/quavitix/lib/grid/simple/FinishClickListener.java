/*
 * Dialog click handler that finishes the edit activity whichever button was pressed.
 */
package com.quavitix.lib.grid.simple;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final SimpleGridEditActivity activity;

    FinishClickListener(SimpleGridEditActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

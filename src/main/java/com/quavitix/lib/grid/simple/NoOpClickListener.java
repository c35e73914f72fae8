/*
 * Dialog click handler whose onClick takes no action, whichever button was pressed.
 */
package com.quavitix.lib.grid.simple;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final SimpleGridEditActivity activity;

    NoOpClickListener(SimpleGridEditActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

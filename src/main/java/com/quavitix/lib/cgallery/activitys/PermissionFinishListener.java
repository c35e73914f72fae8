/*
 * Dialog button handler that finishes the permission activity when pressed, whichever button or
 * dialog fired it.
 */
package com.quavitix.lib.cgallery.activitys;

import android.content.DialogInterface;

class PermissionFinishListener implements DialogInterface.OnClickListener {

    final PermissionActivity activity;

    PermissionFinishListener(PermissionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}

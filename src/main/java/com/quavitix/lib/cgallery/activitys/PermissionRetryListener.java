/*
 * Dialog button handler that calls the permission activity's openAppSettings when pressed,
 * whichever button fired it.
 */
package com.quavitix.lib.cgallery.activitys;

import android.content.DialogInterface;

class PermissionRetryListener implements DialogInterface.OnClickListener {

    final PermissionActivity activity;

    PermissionRetryListener(PermissionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
    }

}

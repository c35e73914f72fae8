/*
 * Listener for the refusing dialog button. It reports false to the wrapped PermissionCallback and
 * only then dismisses the dialog, so the callback runs while the dialog is still on screen.
 */
package com.quavitix.floatingwindowPermission;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final FloatWindowManager manager;
    final FloatWindowManager.PermissionCallback callback;

    NegativeClickListener(FloatWindowManager manager, FloatWindowManager.PermissionCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        callback.onResult(false);
        dialog.dismiss();
    }
}

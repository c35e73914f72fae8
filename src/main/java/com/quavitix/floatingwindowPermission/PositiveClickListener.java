/*
 * Listener for the accepting dialog button. It reports true to the wrapped PermissionCallback and
 * only then dismisses the dialog, so the callback runs while the dialog is still on screen.
 */
package com.quavitix.floatingwindowPermission;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final FloatWindowManager manager;
    final FloatWindowManager.PermissionCallback callback;

    PositiveClickListener(FloatWindowManager manager, FloatWindowManager.PermissionCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        callback.onResult(true);
        dialog.dismiss();
    }
}

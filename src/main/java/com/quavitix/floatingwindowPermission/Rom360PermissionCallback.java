/*
 * Turns the answer from the 360 explanation dialog into an action: yes passes the activity held by
 * the weak reference to Rom360OverlayHelper.applyPermission, and no only logs the refusal.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

class Rom360PermissionCallback implements FloatWindowManager.PermissionCallback {
    final FloatWindowManager manager;
    /**
     * Raw WeakReference, so get() needs the cast to Activity below; it yields null once the
     * activity has been collected.
     */
    final WeakReference activityRef;

    Rom360PermissionCallback(FloatWindowManager manager, WeakReference reference)
    {
        this.manager = manager;
        activityRef = reference;
    }

    @Override
    public void onResult(boolean granted)
    {
        if (granted)
        {
            Rom360OverlayHelper.applyPermission((Activity)activityRef.get());
            return;
        } else
        {
            Log.e("FloatWindowManager", "ROM:360, user manually refuse OVERLAY_PERMISSION");
            return;
        }
    }
}

/*
 * Turns the answer from the Meizu explanation dialog into an action: yes passes the activity held
 * by the weak reference to MeizuOverlayHelper.applyPermission, and no only logs the refusal.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

class MeizuPermissionCallback implements FloatWindowManager.PermissionCallback {
    final FloatWindowManager manager;
    /**
     * Raw WeakReference, so get() needs the cast to Activity below; it yields null once the
     * activity has been collected.
     */
    final WeakReference activityRef;

    MeizuPermissionCallback(FloatWindowManager manager, WeakReference reference)
    {
        this.manager = manager;
        activityRef = reference;
    }

    @Override
    public void onResult(boolean granted)
    {
        if (granted)
        {
            MeizuOverlayHelper.applyPermission((Activity)activityRef.get());
            return;
        } else
        {
            Log.e("FloatWindowManager", "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
            return;
        }
    }
}

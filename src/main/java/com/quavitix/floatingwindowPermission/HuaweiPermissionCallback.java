/*
 * Turns the answer from the Huawei explanation dialog into an action: yes passes the activity held
 * by the weak reference to HuaweiOverlayHelper.applyPermission, and no only logs the refusal.
 */
package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

class HuaweiPermissionCallback implements FloatWindowManager.PermissionCallback {
    final FloatWindowManager manager;
    /**
     * Raw WeakReference, so get() needs the cast to Activity below; it yields null once the
     * activity has been collected.
     */
    final WeakReference activityRef;

    HuaweiPermissionCallback(FloatWindowManager manager, WeakReference reference)
    {
        this.manager = manager;
        activityRef = reference;
    }

    @Override
    public void onResult(boolean granted)
    {
        if (granted)
        {
            HuaweiOverlayHelper.applyPermission((Activity)activityRef.get());
            return;
        } else
        {
            Log.e("FloatWindowManager", "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
            return;
        }
    }
}

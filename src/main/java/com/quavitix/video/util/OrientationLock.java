package com.quavitix.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Owns the locked flag that OrientationListener reads and writes directly, and starts or stops
 * that listener. Sensor readings arrive only between enable and disable.
 */
public class OrientationLock {

    boolean locked;
    private OrientationEventListener listener;
    private Activity activity;

    public OrientationLock(Activity activity) {
        this.activity = activity;
        listener = new OrientationListener(this, activity, activity);
    }

    public void disable() {
        listener.disable();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void enable() {
        listener.enable();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Locked goes to landscape and becomes unlocked, unlocked goes to portrait and becomes locked,
     * the same pairing the listener uses for portrait and landscape.
     */
    public void toggleOrientation() {
        if (locked) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        locked = !locked;
    }
}

package com.quavitix.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns device tilt readings into requested screen orientations, using the shared flag in
 * OrientationLock so each request fires once on entering a zone. Roughly 90° and 270° request
 * reverse and normal landscape and clear the flag; roughly 180° requests full sensor and roughly
 * upright requests portrait, and both set it. Readings in the gaps between zones, and -1 when the
 * device lies flat, change nothing.
 */
class OrientationListener extends OrientationEventListener {

    final OrientationLock lock;
    final Activity activity;

    OrientationListener(OrientationLock lock, Context context, Activity activity) {
        super(context);
        this.lock = lock;
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Example: a reading of 90 while locked requests reverse landscape and clears the flag, so
        // a following reading of 100 does nothing.
        if (orientation >= 70 && orientation <= 110) {

            if (lock.locked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                lock.locked = false;
            }

        } else if (orientation > 160 && orientation <= 200) {
            if (!lock.locked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                lock.locked = true;

            }
        } else if (orientation > 250 && orientation <= 290) {
            if (lock.locked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                lock.locked = false;

            }
        } else if (orientation >= 340 && orientation <= 360 || orientation >= 0 && orientation < 20) {
            if (!lock.locked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                lock.locked = true;
            }

        }
    }
}

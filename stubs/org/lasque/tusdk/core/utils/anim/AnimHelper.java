/*
 * Stand-in for TuSDK's animation helper (org.lasque.tusdk, not served).
 */
package org.lasque.tusdk.core.utils.anim;

import android.view.View;

import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;

public final class AnimHelper {
    private AnimHelper() {
    }

    /** Turns the view to stay upright in the given device orientation. */
    public static void rotateAnimation(View view, InterfaceOrientation orientation, long duration) {
        if (view != null) {
            view.animate().rotation(-orientation.getDegree()).setDuration(duration).start();
        }
    }
}

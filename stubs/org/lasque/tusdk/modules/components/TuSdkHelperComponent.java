/*
 * Stand-in for TuSDK's component helper (org.lasque.tusdk, not served): presents an engine
 * fragment in its own activity.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public void presentModalNavigationActivity(TuFragment fragment, boolean filpModal) {
        TuSdkFragmentActivity.present(activity, fragment);
    }
}

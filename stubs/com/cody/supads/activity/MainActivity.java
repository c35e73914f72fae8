// Stand-in for com.cody.supads (the maker's promotion/VIP SDK, not served): the home-screen hooks.
// There is no purchase service here, so the user is never VIP and no VIP offer is shown.
package com.cody.supads.activity;

import android.app.Activity;
import android.view.View;

public class MainActivity {

    public static void onMainLaunch(Activity activity) {
    }

    public static void setupForVipIcon(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    public static void setupForVipBanner(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    private static void hide(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}

// Stand-in for com.cody.supads (the maker's promotion SDK, not served): the exit flow of the home
// screen's back key. Without the SDK's exit ad, the screen just closes.
package com.cody.supads.activity;

import android.app.Activity;

public class StartActivity {

    public static void onEventExit(Activity activity) {
        activity.finish();
    }
}

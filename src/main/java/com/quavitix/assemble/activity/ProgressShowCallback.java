/*
 * Ad callback that, after the base class's start handling, makes the activity's advert layout
 * visible.
 */
package com.quavitix.assemble.activity;

import android.view.View;

import net.quavitix.android.xmlparser.AdCallback;

class ProgressShowCallback extends AdCallback {
    final MainActivity activity;

    ProgressShowCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.activity.advertLayout.setVisibility(View.VISIBLE);
    }
}

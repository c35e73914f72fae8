/*
 * Dialog handler whose flag chooses the outcome: true shows an ad through the AdManager singleton
 * and leaves the activity open, while false finishes the activity.
 */
package com.quavitix.lib.grid.simple;

import android.content.DialogInterface;

import net.quavitix.android.xmlparser.ads.AdManager;

class StopServiceClickListener implements DialogInterface.OnClickListener {
    final boolean shouldStopService;
    final SimpleGridEditActivity activity;

    StopServiceClickListener(SimpleGridEditActivity a, boolean b) {
        activity = a;
        shouldStopService = b;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(shouldStopService) {
            AdManager.getInstance().showAd();
        } else {
            activity.finish();
        }
    }
}

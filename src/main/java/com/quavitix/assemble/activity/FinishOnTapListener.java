/*
 * Closes SharingCameraActivity when its photo view is tapped, then calls the activity's
 * showSystemUi.
 */
package com.quavitix.assemble.activity;

import android.os.Build;
import android.view.View;

class FinishOnTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    final SharingCameraActivity activity;

    FinishOnTapListener(SharingCameraActivity sharingCameraActivity) {
        activity = sharingCameraActivity;
    }

    @Override
    public void onViewTap(View view, float f, float f2) {
        // On API 21 and above, finishAfterTransition lets an exit transition run. Older versions
        // just finish.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.finishAfterTransition();
        } else {
            activity.finish();
        }
        activity.showSystemUi();
    }
}

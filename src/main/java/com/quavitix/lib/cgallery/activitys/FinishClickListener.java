/*
 * Click handler for the video edit picker: any click on the attached view calls finish() on the
 * activity it was built with.
 */
package com.quavitix.lib.cgallery.activitys;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final CGalleryVideoEditPickerActivity activity;

    FinishClickListener(CGalleryVideoEditPickerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

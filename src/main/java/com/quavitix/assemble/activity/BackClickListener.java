/*
 * Click handler that forwards any click to the settings camera activity's back-press handling.
 */
package com.quavitix.assemble.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SettingCameraActivity activity;

    BackClickListener(SettingCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

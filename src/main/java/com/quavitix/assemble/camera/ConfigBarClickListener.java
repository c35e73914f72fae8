/*
 * Swaps the configuration bar for the countdown options panel. The panel slides in and is made
 * visible, the bar slides out and is removed from layout, and captureReady is set to true.
 */
package com.quavitix.assemble.camera;

import android.view.View;

import com.quavitix.assemble.R;

class ConfigBarClickListener implements View.OnClickListener {
    final CameraComponentFragment fragment;

    ConfigBarClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.slideInFromTop(fragment.countdownOptionsLayout);
        fragment.captureReady = true;
        fragment.slideOutToTop(fragment.getViewById(R.id.lsq_configBar));
        fragment.countdownOptionsLayout.setVisibility(View.VISIBLE);
        fragment.getViewById(R.id.lsq_configBar).setVisibility(View.GONE);
    }
}

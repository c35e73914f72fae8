/*
 * Click listener that ignores the clicked view and forwards each click to the fragment's
 * toggleCountdownCapture method.
 */
package com.quavitix.assemble.camera;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener {
    final CameraComponentFragment fragment;

    SwitchCameraClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleCountdownCapture();
    }
}

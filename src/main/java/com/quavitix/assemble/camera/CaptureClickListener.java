/*
 * Click listener that forwards every click, ignoring the clicked view, to the fragment's
 * openCameraDetail method.
 */
package com.quavitix.assemble.camera;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final CameraComponentFragment fragment;

    CaptureClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openCameraDetail();
    }
}

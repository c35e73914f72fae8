/*
 * Runnable that loads the newest photo from ImageUtils.pictureDir, skipping the work when the
 * fragment no longer has an activity.
 */
package com.quavitix.assemble.camera;

import com.quavitix.assemble.util.ImageUtils;

class DeferredAction implements Runnable {
    final CameraComponentFragment fragment;

    DeferredAction(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.loadLatestPhoto(ImageUtils.pictureDir);
        }
    }
}

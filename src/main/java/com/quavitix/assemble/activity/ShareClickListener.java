/*
 * Shares an image on click. It finds the image's media id from its file path and passes that id to
 * ShareActivity.shareFile.
 */
package com.quavitix.assemble.activity;

import android.view.View;

import com.quavitix.assemble.util.ImageUtils;

class ShareClickListener implements View.OnClickListener {
    final ShareActivity activity;
    final String path;

    ShareClickListener(ShareActivity shareActivity, String str) {
        activity = shareActivity;
        path = str;
    }

    @Override
    public void onClick(View v) {
        ShareActivity shareActivity = activity;
        shareActivity.shareFile(ImageUtils.findMediaId(shareActivity, path));
    }
}

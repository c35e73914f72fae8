/*
 * Click handler that opens the sharing camera screen with the stored path as the "file" extra,
 * animating the activity's image view as the shared "image" element.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

class ShareClickListener2 implements View.OnClickListener {
    final ShareActivity activity;
    final String filePath;

    ShareClickListener2(ShareActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SharingCameraActivity.class);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this.activity, this.activity.imageView, "image");
        intent.putExtra("file", this.filePath);
        // Options carrying the transition are passed only on API 21 and up; earlier versions start
        // without the shared-element animation.
        if (Build.VERSION.SDK_INT >= 21) {
            this.activity.startActivity(intent, optionsCompat.toBundle());
        } else {
            this.activity.startActivity(intent);
        }
    }
}

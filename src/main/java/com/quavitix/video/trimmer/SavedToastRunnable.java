/*
 * Shows a short toast telling the user where the trimmed video was saved, using a string resource
 * with the saved path filled in.
 */
package com.quavitix.video.trimmer;

import android.widget.Toast;

import life.knowledge4.videotrimmer.R;

class SavedToastRunnable implements Runnable {

    final VideoTrimmerActivity activity;
    final String savedPath;

    SavedToastRunnable(VideoTrimmerActivity activity, String savedPath) {
        this.activity = activity;
        this.savedPath = savedPath;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.trimmerVideo_saved_at, savedPath), Toast.LENGTH_SHORT).show();
    }
}

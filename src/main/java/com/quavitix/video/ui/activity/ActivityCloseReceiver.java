/*
 * Receiver owned by the video activity that handles two broadcasts: screen-off pauses the shared
 * PlaybackManager, and the floating-window close action tears down the floating window, saves the
 * position, releases the player and finishes the activity.
 */
package com.quavitix.video.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavitix.video.ui.widget.audio.PlaybackManager;

class ActivityCloseReceiver extends BroadcastReceiver {

    final VideoPlayActivity activity;

    ActivityCloseReceiver(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The static action name is built from the package name the first time any broadcast
        // arrives.
        if (VideoPlayActivity.floatingCloseAction == null) {
            VideoPlayActivity.floatingCloseAction = activity.getPackageName() + ".FLOATING_WINDOW_CLOSE";
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            PlaybackManager.getInstance(activity.getApplicationContext()).pause();
        } else if (TextUtils.equals(action, VideoPlayActivity.floatingCloseAction)) {
            // A close broadcast is ignored unless the floating window is showing.
            if (activity.floatingWindow != null && activity.floatingWindow.isShowing()) {
                if (activity.closeReceiver != null)
                    activity.getApplicationContext().unregisterReceiver(activity.closeReceiver);
                activity.floatingWindow.dismiss();
                activity.floatingWindow = null;
                // The position is read before release, because release resets and destroys the
                // player and drops the singleton.
                activity.saveProgress(PlaybackManager.getInstance(activity.getApplicationContext())
                        .getPosition());
                PlaybackManager.getInstance(activity.getApplicationContext())
                        .setRepeat(false);
                PlaybackManager.getInstance(activity.getApplicationContext())
                        .release();
                activity.finish();
            }
        }
    }
}

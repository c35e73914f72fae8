/*
 * Collects launch options for VideoTrimmerActivity and turns them into an Intent. The Builder
 * holds the options; build() copies them into a launcher whose start() fills the intent and starts
 * the activity, while buildIntent() returns a comparable intent for the caller to start. A Uri
 * source takes priority over a file path in both routes. The routes differ on unset values:
 * start() writes the save directory and max duration extras even when unset, whereas buildIntent()
 * writes them only when non-null or positive.
 */
package com.quavitix.video.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * In your activity call start method for start library.
 * {@code
 * new VideoTrimmerLauncher.Builder(<your activity>, <video file path>)
 * .setLightStyle(true)
 * .build()
 * .start(<request code>)
 * }
 * or start the activity with the intent from {@code
 * new VideoTrimmerLauncher.Builder(<your activity>, <video file path>)
 * .setLightStyle(true)
 * .buildIntent()
 * }
 */

public class VideoTrimmerLauncher {

    private final Activity activity;
    private boolean lightStyle = false;
    private String videoFilePath = null;
    /**
     * Each constructor sets either the Uri or the path, leaving the other null.
     */
    private Uri videoUri = null;
    private String googleAdId = null;
    private String saveDirPath;
    /**
     * Copied from the Builder, where it defaults to -1.
     */
    private int maxTrimDuration;

    private VideoTrimmerLauncher(Activity activity, String videoFilePath) {
        this.activity = activity;
        this.videoFilePath = videoFilePath;
    }

    private VideoTrimmerLauncher(Activity activity, Uri videoUri) {
        this.activity = activity;
        this.videoUri = videoUri;
    }

    /**
     * A requestCode above zero starts the activity for a result; for example start(0) or start(-1)
     * calls plain startActivity.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, VideoTrimmerActivity.class);
        if (videoUri != null) {
            intent.putExtra("key_video_uri", videoUri);
        } else {
            // With neither a Uri nor a path, a toast is shown and nothing is launched.
            if (videoFilePath == null) {
                Toast.makeText(activity, "Path of video not allow to be null.", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("key_video_file_path", videoFilePath);
        }
        if (googleAdId != null) {
            intent.putExtra("key_google_ad_id", googleAdId);
        }
        intent.putExtra("key_save_dir_path", saveDirPath);
        // An unset duration arrives here as -1, whereas buildIntent leaves the key out.
        intent.putExtra("key_max_trim_duration", maxTrimDuration);
        intent.putExtra("key_is_light_style", lightStyle);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static final class Builder {

        private final Activity activity;

        private boolean lightStyle = false;

        private String videoFilePath = null;

        private Uri videoUri = null;

        private String googleAdId = null;

        private String saveDirPath;
        /**
         * -1 marks the duration as unset; buildIntent sends it only when above zero.
         */
        private int maxTrimDuration = -1;

        /**
         * Leaves both sources null, so start() on the built launcher shows the null-path toast and
         * launches nothing.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Activity activity, String videoFilePath) {
            this.activity = activity;
            this.videoFilePath = videoFilePath;
        }

        public Builder setLightStyle(boolean lightStyle) {
            this.lightStyle = lightStyle;
            return this;
        }

        /**
         * Picks the constructor by source, a non-null Uri winning over the path, then copies the
         * remaining options onto the launcher.
         */
        public VideoTrimmerLauncher build() {
            VideoTrimmerLauncher launcher = null;

            if (videoUri != null) {
                launcher = new VideoTrimmerLauncher(activity, videoUri);
            } else {
                // A missing path is reported by start()
                launcher = new VideoTrimmerLauncher(activity, videoFilePath);
            }

            launcher.maxTrimDuration = maxTrimDuration;
            launcher.saveDirPath = saveDirPath;
            launcher.googleAdId = googleAdId;
            launcher.lightStyle = lightStyle;
            return launcher;
        }

        /**
         * Builds the intent without a launcher; with no source it returns an intent lacking both
         * source extras rather than showing a toast.
         */
        public Intent buildIntent() {
            Intent intent = new Intent(activity, VideoTrimmerActivity.class);
            intent.putExtra("key_is_light_style", lightStyle);
            if (googleAdId != null) {
                intent.putExtra("key_google_ad_id", googleAdId);
            }

            if (saveDirPath != null) {
                intent.putExtra("key_save_dir_path", saveDirPath);
            }

            if (videoUri != null) {
                intent.putExtra("key_video_uri", videoUri);
            } else {
                if (videoFilePath != null) {
                    intent.putExtra("key_video_file_path", videoFilePath);
                }
            }
            // The default -1 fails this check, so the key is left out of the intent.
            if (maxTrimDuration > 0) {
                intent.putExtra("key_max_trim_duration", maxTrimDuration);
            }

            return intent;
        }
    }
}

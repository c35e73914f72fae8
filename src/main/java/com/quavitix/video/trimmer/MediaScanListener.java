/*
 * Receives media scanner callbacks for VideoTrimmerActivity: it sets the activity's connection
 * flag once connected and passes each finished scan's path and content Uri back to the activity.
 */
package com.quavitix.video.trimmer;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    final VideoTrimmerActivity activity;

    MediaScanListener(VideoTrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaScannerConnected() {
        activity.mediaScannerConnected = true;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.onMediaScanCompleted(path, uri);
    }
}

/*
 * Replaces MediaScannerConnection.scanFile under Robolectric so that code waiting for a scan gets
 * its callback at once, on the calling thread, before scanFile returns.
 */
package com.quavitix.video.mediadiscoverer;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The system media scanner answers each scanned path, as the rename flow waits for that answer. */
@Implements(MediaScannerConnection.class)
public class ScanCallbackShadow {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // A null listener or path array means nothing is called back, and the context and mime
        // types are never read.
        if (callback != null && paths != null) {
            for (String path : paths) {
                callback.onScanCompleted(path, null);
            }
        }
    }
}

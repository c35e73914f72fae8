/*
 * Short-circuits on null, so CGallery.isTrustingIntent is only asked about an intent that exists.
 */
package com.quavitix.lib.cgallery;

import android.content.Intent;

/**
 * Checks an editor intent handed to the gallery: it is used only when present and stamped by
 * CGallery's launcher as trusted.
 */
public class IntentUtils {
    public static boolean isValid(Intent intent) {
        return intent != null && CGallery.isTrustingIntent(intent);
    }
}

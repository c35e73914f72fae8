/*
 * Returns a new empty Bundle on every call; nothing is pooled or reused.
 */
package com.quavitix.coplayer.bundle;

import android.os.Bundle;

/**
 * Hands out the Bundles covers send with their events.
 */
public class BundleProvider {

    public static Bundle obtain() {
        return new Bundle();
    }
}

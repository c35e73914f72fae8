/*
 * A callback interface with a single method and no arguments.
 */
package net.quavitix.android.xmlparser.ads;

/**
 * Told when a content ad view has been created and its request sent.
 */
interface NativeContentAdCallback {
    void onAdViewCreated();
}

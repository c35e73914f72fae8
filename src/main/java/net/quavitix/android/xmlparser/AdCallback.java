/*
 * Base callback with an empty onStart, so subclasses override only the hook they need.
 */
package net.quavitix.android.xmlparser;

/**
 * Callback of an ad load; onStart runs when the load begins.
 */
public class AdCallback {
    public void onStart() {
    }
}

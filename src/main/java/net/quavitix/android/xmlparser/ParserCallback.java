/*
 * Concrete no-op base; callers override onComplete where they need to react.
 */
package net.quavitix.android.xmlparser;

/**
 * Callback run when a promotion step has finished.
 */
public class ParserCallback {
    public void onComplete() {
    }
}

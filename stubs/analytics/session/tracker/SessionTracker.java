// Stand-in for a session analytics agent (UMeng-like) of the home screen, an analytics service that is not
// part of this build: it records nothing.
package analytics.session.tracker;

import android.app.Activity;

public final class SessionTracker {

    private SessionTracker() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

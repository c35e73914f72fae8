// Stand-in for a page analytics agent of the share and camera-settings screens, an analytics service that is not
// part of this build: it records nothing.
package analytics.page.session;

import android.app.Activity;

public final class PageTracker {

    private PageTracker() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

// Stand-in for a page analytics agent of the gallery screen, an analytics service that is not
// part of this build: it records nothing.
package stats.page.agent;

import android.app.Activity;

public final class PageStatsAgent {

    private PageStatsAgent() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

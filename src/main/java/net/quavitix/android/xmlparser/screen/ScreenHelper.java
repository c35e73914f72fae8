/*
 * A single static check on an activity's window flags.
 */
package net.quavitix.android.xmlparser.screen;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenHelper {

    /**
     * True when the activity's window keeps the status bar, that is, is not full screen.
     */
    public static boolean shouldShowStatusBar(Activity activity) {
        // Masks FLAG_FULLSCREEN out of the window flags; a result of zero means the flag is clear.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }
}

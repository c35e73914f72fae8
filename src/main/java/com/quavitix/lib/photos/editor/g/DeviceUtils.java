/*
 * Static helpers that read screen facts from system resources: the status bar height, whether
 * density is xhdpi or above, and whether the width is at least 360dp.
 */
package com.quavitix.lib.photos.editor.g;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen facts the editor lays itself out by.
 */
public class DeviceUtils {

    /** Height of the status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks the dimension up by name among the platform's resources; getIdentifier returns 0
        // when there is none.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True on screens of xhdpi and above, which take the large drag handles. */
    public static boolean isHighDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    /** True unless the screen is narrower than 360dp, which takes the compact layout item. */
    public static boolean useDefaultItemLayout() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Width in dp is pixels divided by density, so 1080 px at density 3.0 gives 360dp and
        // keeps the default layout.
        return metrics.widthPixels / metrics.density >= 360;
    }
}

/*
 * Static helpers that turn dp into pixels and read the display's size.
 */
package com.quavitix.assemble.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 2.625
        // gives 8.375 and so 8, not 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}

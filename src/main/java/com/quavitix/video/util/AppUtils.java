/*
 * Static helpers: broadcast action names prefixed with the app's package name, a device brand
 * check, a check that every given permission is granted, and a test of whether a video counts as
 * newly added.
 */
package com.quavitix.video.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.Calendar;

public class AppUtils {
    public static String getMusicPauseAction(Context context) {
        // Prefixing with the package name gives an action string specific to this app's package.
        return context.getPackageName() + ".VIDEO_MUSIC_PAUSE";
    }

    public static boolean isXiaomi() {
        // Only BRAND decides the result, compared exactly and case-sensitively with lowercase
        // "xiaomi".
        String brand = android.os.Build.BRAND;
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("xiaomi".equals(brand)) {
            return true;
        }

        return false;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; an empty argument list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    // check if modified within the last 7 days

    public static boolean isAddedWithinWeek(VideoEntity videoEntity) {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.DATE, -7);
        long limit = calendar.getTimeInMillis() / 1000;
        // Times are compared in seconds, so dateModified is treated as seconds; true needs no
        // playback position (≤ 0), width 0, and a modification time strictly between now minus
        // seven days and now, e.g. three days ago gives true, eight days ago false.
        return videoEntity.getPlaybackPosition() <= 0 && videoEntity.getWidth() == 0 && limit < videoEntity.getDateModified() && videoEntity.getDateModified() < current;
    }

    public static String getMusicStopAction(Context context) {
        return context.getPackageName() + ".VIDEO_MUSIC_STOP";
    }

}

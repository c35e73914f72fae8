/*
 * Helpers that turn epoch milliseconds into display strings (a year, a long date, a weekday with
 * time, an mm:ss duration) and compute a past timestamp. The three formatters and the one Date are
 * static and shared, so each formatting call locks sharedDate, sets the time and formats while it
 * holds the lock.
 */
package com.quavitix.lib.cgallery.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",
            Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "LLLL dd, yyyy", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "EEEE, HH:mm, a", Locale.getDefault());
    private static Date sharedDate = new Date();

    /**
     * DAY_IN_MILLIS is a long, so the product is computed in long arithmetic; for 7 days the
     * result is now minus 604,800,000 ms.
     */
    public static long daysAgoMillis(int days) {
        return System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
    }

    public static String formatDate(long time) {
        // SimpleDateFormat is not thread-safe; every format method locks this same Date, which
        // serializes use of all three formatters.
        synchronized (sharedDate) {
            sharedDate.setTime(time);
            return dateFormat.format(sharedDate);
        }
    }

    public static String formatTime(long time) {
        synchronized (sharedDate) {
            sharedDate.setTime(time);
            return timeFormat.format(sharedDate);
        }
    }

    /**
     * Only -1 gives 00:00; otherwise 65,000 ms gives sec 65, min 1, sec 5 and prints 01:05, and
     * minutes are not capped, so 100 minutes prints 100:00.
     */
    public static String formatDuration(long duration) {
        StringBuilder sTime = new StringBuilder();

        if (duration != -1) {

            int sec = (int) (duration / 1000);
            int min = sec / 60;
            sec = sec % 60;

            if (min >= 0 && min < 10) {
                sTime.append("0");
            }
            sTime.append(min).append(":");
            if (sec >= 0 && sec < 10) {
                sTime.append("0");
            }
            sTime.append(sec);

        } else
            sTime.append("00:00");

        return sTime.toString();
    }


    /**
     * Formats a timestamp as a year.
     */
    public static String formatYear(long time) {
        synchronized (sharedDate) {
            sharedDate.setTime(time);
            return yearFormat.format(sharedDate);
        }
    }


}

/*
 * Turns durations in milliseconds into clock-style text: patternFor picks the pattern and
 * formatTime applies it.
 */
package com.quavitix.coplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {

  public static String patternFor( long positionMS ) {
    // For example 3,599,999 ms is 3599 s, which gives mm:ss, while 3,600,000 ms gives HH:mm:ss.
    return ( Math.abs( positionMS ) / 1000 < (60 * 60) ) ? "mm:ss" : "HH:mm:ss";
  }

  public static String formatTime( long milliseconds, String pattern ) {
    milliseconds = Math.abs(milliseconds);
    Date date = new Date(milliseconds);
    SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
    // With GMT, the epoch-based Date shows the duration itself, and HH wraps after 24 hours, so 25
    // hours prints as 01:00:00.
    formatter.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    return formatter.format(date);
  }
}

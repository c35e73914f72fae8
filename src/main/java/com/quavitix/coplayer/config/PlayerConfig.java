/*
 * Static player settings for the whole process; init keeps only the application context, so a
 * passed activity is never held.
 */
package com.quavitix.coplayer.config;

import android.content.Context;

/**
 * Process-wide player settings.
 */
public class PlayerConfig {

    private static Context appContext;
    private static int mode;
    private static boolean enabled;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setMode(int mode) {
        PlayerConfig.mode = mode;
    }

    public static void setEnabled(boolean enabled) {
        PlayerConfig.enabled = enabled;
    }
}

/*
 * Process-wide singleton over one named AppPreferences file that holds the camera settings. Every
 * getter and setter passes straight through with the same key and default. getInstance is
 * synchronized so that two threads racing on first use still get a single instance, built on the
 * application context rather than the caller's.
 */
package com.quavitix.assemble;

import android.content.Context;

import com.quavitix.video.util.AppPreferences;

/**
 * The camera's settings, one preference file for the process: the settings screen writes them,
 * the home screen and the camera read them. The file is held by AppPreferences under its name.
 */
public class RoutingSharedPreferences {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RoutingSharedPreferences instance;
    private final AppPreferences preferences;

    private RoutingSharedPreferences(Context context) {
        preferences = AppPreferences.getInstance(context, "camera_settings");
    }

    /** Only the first caller's context opens the file, so later callers may pass any context. */
    public static synchronized RoutingSharedPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that the static instance never holds on to an
            // activity.
            instance = new RoutingSharedPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        preferences.putInt(key, value);
    }

    public void putValue(String key, String value) {
        preferences.putString(key, value);
    }

    /** A null string removes the key. */
    public void removeValue(String key) {
        preferences.putString(key, null);
    }
}

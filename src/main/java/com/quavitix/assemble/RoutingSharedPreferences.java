package com.quavitix.assemble;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera's settings, one preference file for the process: the settings screen writes them,
 * the home screen and the camera read them.
 */
public class RoutingSharedPreferences {

    private static RoutingSharedPreferences instance;
    private final SharedPreferences preferences;

    private RoutingSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    /** Only the first caller's context opens the file, so later callers may pass any context. */
    public static synchronized RoutingSharedPreferences getInstance(Context context) {
        if (instance == null) {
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
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).apply();
    }
}

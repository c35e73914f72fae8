/*
 * Wraps the application's default SharedPreferences to keep one string, the version code of the
 * sticker index that was last downloaded. getInstance builds a fresh wrapper over the application
 * context on every call, so an instance holds no state of its own.
 */
package com.quavitix.lib.photos.editor.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The editor's stored settings: the version code of the last sticker index downloaded.
 */
public class AppPreferences {
    private static final String KEY_VERSION_CODE = "prefs_sticker_version_code";
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public String getVersionCode() {
        // Null when no version code has been stored yet.
        return preferences.getString(KEY_VERSION_CODE, null);
    }

    public void setVersionCode(String versionCode) {
        // apply changes memory at once and writes to disk in the background.
        preferences.edit().putString(KEY_VERSION_CODE, versionCode).apply();
    }
}

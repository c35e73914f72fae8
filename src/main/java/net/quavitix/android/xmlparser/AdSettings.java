/*
 * Static read and write helpers over one private SharedPreferences file. Each call looks the file
 * up from the given context, so any context of the app reads the same values. Getters return the
 * default until a key has been written.
 */
package net.quavitix.android.xmlparser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's switches and counters, kept in the preference file "ad_settings".
 */
public class AdSettings {
    static final String PREFS = "ad_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}

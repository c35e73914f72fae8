/*
 * Keeps one wrapper per SharedPreferences file name and offers typed get and put calls over it,
 * with arbitrary objects stored as Base64 text of Java serialization. getInstance maps a null or
 * empty name to "video_preferences", so those calls share the default file with
 * getInstance(context). Every put opens its own editor and calls apply(), which updates the
 * in-memory values at once and writes to disk in the background. getObject reverses putObject and
 * falls back to the caller's default when the stored text is empty or cannot be read back.
 */
package com.quavitix.video.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AppPreferences {

    /**
     * Keyed by preference file name; entries are only added, so each name keeps one instance for
     * the life of the process.
     */
    private static final Map<String, AppPreferences> INSTANCES = new HashMap<>();
    private SharedPreferences preferences;

    /**
     * The context is used only to open the file in private mode; no reference to it is kept.
     */
    private AppPreferences(Context context, String prefName) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return getInstance(context, "video_preferences");
    }

    public static AppPreferences getInstance(Context context, String prefName) {
        // Null and empty names both become the default name, so getInstance(ctx, "") and
        // getInstance(ctx) return the same object.
        prefName = prefName == null || TextUtils.isEmpty(prefName) ? "video_preferences" : prefName;
        AppPreferences instance = INSTANCES.get(prefName);
        if (instance == null) {
            // The second lookup inside the lock stops two threads that both missed the first
            // lookup from each creating an instance for the same name.
            synchronized (AppPreferences.class) {
                instance = INSTANCES.get(prefName);
                if (instance == null) {
                    instance = new AppPreferences(context, prefName);
                    INSTANCES.put(prefName, instance);
                }
            }
        }
        return instance;
    }

    private static Object decodeObject(String objectString) {
        // Expects the Base64 text written by encodeObject; readObject then rebuilds the serialized
        // object graph from those bytes.
        byte[] objectBytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objectBytes);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException, and null is returned.
     */
    private static String encodeObject(Object object) {
        ObjectOutputStream oos;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String objectString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            oos.close();
            return objectString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * A missing key reads as "", which returns the default without trying to decode.
     */
    public Object getObject(String key, Object defaultValue) {
        String string = preferences.getString(key, "");
        if (string == null || TextUtils.isEmpty(string)) {
            return defaultValue;
        }
        Object object = decodeObject(string);
        // A null from decodeObject, meaning the stored bytes could not be read as an object, also
        // yields the default.
        if (object == null) {
            return defaultValue;
        }
        return object;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putObject(String key, Object value) {
        // When encoding fails the value is null, and putString with null removes the key, so a
        // later getObject returns its default.
        String object = encodeObject(value);
        preferences.edit().putString(key, object).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

}

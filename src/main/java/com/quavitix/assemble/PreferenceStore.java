/*
 * Static holder for the values one screen hands the next, plus saving and loading each camera's
 * probed picture sizes in a private preference file kept apart from the settings. The mode and
 * path fields live only in memory for the life of the process and start at 0 and null. Sizes
 * persist as one string per key, which saveSizes writes and loadSizes parses back.
 */
package com.quavitix.assemble;

import android.content.Context;
import android.content.SharedPreferences;

import org.lasque.tusdk.core.struct.TuSdkSize;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens hand each other: the camera's size mode (1 camera, 2 selfie), the editor tool
 * a shortcut opens (the edit mode), the path of the image being edited; and the picture sizes of
 * each camera, probed once and kept in their own file (the settings file uses the same keys for
 * the chosen index).
 */
public final class PreferenceStore {

    private static int sizeMode;
    private static int editMode;
    private static String savedKey;

    private PreferenceStore() {
    }

    public static void setSizeMode(int mode) {
        sizeMode = mode;
    }

    public static int getSizeMode() {
        return sizeMode;
    }

    public static void setEditMode(int mode) {
        editMode = mode;
    }

    public static int getEditMode() {
        return editMode;
    }

    public static void setSavedKey(String path) {
        savedKey = path;
    }

    public static String getSavedKey() {
        return savedKey;
    }

    /** The sizes saved under key, or null when none were ever saved. */
    public static List<TuSdkSize> loadSizes(Context context, String key) {
        String value = sizes(context).getString(key, null);
        if (value == null) {
            return null;
        }
        List<TuSdkSize> list = new ArrayList<>();
        // An empty list is saved as "", which splits into one empty piece; skipping it loads that
        // list back as empty, not null.
        for (String size : value.split(";")) {
            if (!size.isEmpty()) {
                String[] wh = size.split("x");
                // A piece without an x or with non-numeric parts throws here, out of this method.
                list.add(new TuSdkSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
            }
        }
        return list;
    }

    public static void saveSizes(Context context, List<TuSdkSize> list, String key) {
        StringBuilder value = new StringBuilder();
        for (TuSdkSize size : list) {
            // Every size ends with ';', e.g. 1280x720 and 640x480 give "1280x720;640x480;", whose
            // trailing empty piece split drops.
            value.append(size.width).append('x').append(size.height).append(';');
        }
        // apply() writes to disk in the background, but loadSizes sees the new value at once.
        sizes(context).edit().putString(key, value.toString()).apply();
    }

    private static SharedPreferences sizes(Context context) {
        return context.getSharedPreferences("camera_sizes", Context.MODE_PRIVATE);
    }
}

package com.quavitix.assemble;

/**
 * The app targets API 29 with legacy storage, where MediaStore rows carry their file path
 * (_data). Robolectric's fake media provider acts like API 30+ and refuses that column, so these
 * tests run without it: inserts and queries then go to the shadow content resolver.
 */
public final class LegacyMediaStore {
    private static final String KEY = "robolectric.installFakeMediaProvider";

    private LegacyMediaStore() {
    }

    public static void on() {
        System.setProperty(KEY, "false");
    }

    public static void off() {
        System.clearProperty(KEY);
    }
}

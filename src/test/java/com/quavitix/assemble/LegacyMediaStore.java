/*
 * Sets the Robolectric property before the rule's scope begins and clears it afterwards; as a
 * class rule it covers every test of that class and leaves later classes with the default.
 */
package com.quavitix.assemble;

import org.junit.rules.ExternalResource;

/**
 * The app targets API 29 with legacy storage, where MediaStore rows carry their file path
 * (_data). Robolectric's fake media provider acts like API 30+ and refuses that column, so a test
 * class with this rule runs without it: inserts and queries then go to the shadow content resolver.
 */
public final class LegacyMediaStore extends ExternalResource {
    private static final String KEY = "robolectric.installFakeMediaProvider";

    @Override
    protected void before() {
        System.setProperty(KEY, "false");
    }

    @Override
    protected void after() {
        System.clearProperty(KEY);
    }
}

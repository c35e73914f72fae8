/*
 * Checks that EditorLauncher, built on a host activity, starts PhotoEditorActivity with the given
 * Uri list under "extra-image-uris". Robolectric records the outgoing intent instead of launching
 * it, so only the intent is inspected.
 */
package com.quavitix.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Open: two image Uris through EditorLauncher start PhotoEditorActivity with both in its list extra
 * (2 to 9 Uris select collage mode in its onCreate, which stops at the ad's native-library check
 * under test, so the mode itself is not observed here).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorLauncherTest {

    @Test
    public void twoImagesOpenTheEditorInCollageMode() {
        // A plain Activity that Robolectric has set up serves as the caller; its shadow records
        // each startActivity call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/b.jpg")));
        EditorLauncher.Builder builder = new EditorLauncher.Builder(host);
        builder.setImageUris(uris);
        // start only issues the intent; none of PhotoEditorActivity's own code runs in this test.
        builder.build().start();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), started.getComponent().getClassName());
        // ArrayList equality compares the elements in order, so the extra must carry both Uris in
        // the order they were given.
        assertEquals(uris, started.getParcelableArrayListExtra("extra-image-uris"));
    }
}

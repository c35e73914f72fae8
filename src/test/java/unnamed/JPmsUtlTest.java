/*
 * Checks under Robolectric how JPmsUtl.checkCamSd and checkSd respond to an activity's permission
 * state. When permissions are missing, both return false and raise a runtime request whose code
 * and permission list the test pins down. When all are granted, both return true and request
 * nothing. Each test builds a fresh activity, grants permissions through its shadow, then calls
 * the checks, and reads the latest request back from the shadow.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class JPmsUtlTest {

    @Test
    public void requestsMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only read storage is granted, so camera and write storage are both still missing for the
        // checks below.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        assertFalse(JPmsUtl.checkCamSd(activity));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        // assertArrayEquals compares position by position, so the camera permission must come
        // before write storage in the request.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        assertFalse(JPmsUtl.checkSd(activity));
        // This now returns checkSd's request, the newest one, not checkCamSd's.
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void grantedAsksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(JPmsUtl.checkSd(activity));
        assertTrue(JPmsUtl.checkCamSd(activity));
        // Null means that neither check raised any permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}

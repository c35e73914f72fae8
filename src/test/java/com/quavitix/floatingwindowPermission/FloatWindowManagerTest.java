/*
 * Tests FloatWindowManager's overlay-permission request from a plain activity.
 * ShadowSettings.setCanDrawOverlays fixes what canDrawFloatWindow reports.
 * requestFloatWindowPermission then shows a framework AlertDialog in both tests, whatever that
 * value. Each test presses one button, idles the main looper and reads what the activity started
 * for a result.
 */
package com.quavitix.floatingwindowPermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The overlay permission as the video player's floating-window action asks for it. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    @Test
    public void positiveButtonOpensOverlaySettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(false);
        FloatWindowManager manager = FloatWindowManager.getInstance();
        assertFalse(manager.canDrawFloatWindow(activity));

        manager.requestFloatWindowPermission(activity);
        // getLatestDialog returns the dialog shown most recently, and the cast needs
        // requestFloatWindowPermission to build an android.app.AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.float_window_permission),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work the button click posts runs only when the main looper idles, so idling must come
        // before the started intent is read.
        ShadowLooper.idleMainLooper();

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // The data Uri names this app's package, so the overlay settings open on this app's entry.
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        // The request code 1 is what the activity will receive back in onActivityResult.
        assertEquals(1, started.requestCode);
    }

    @Test
    public void negativeButtonOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(FloatWindowManager.getInstance().canDrawFloatWindow(activity));

        FloatWindowManager.getInstance().requestFloatWindowPermission(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button starts nothing for a result and dismisses the dialog.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(dialog.isShowing());
    }
}

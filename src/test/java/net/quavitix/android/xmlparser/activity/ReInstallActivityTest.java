/*
 * Robolectric tests of ReInstallActivity, which shows an installation-failed dialog on start:
 * Reinstall deletes the app's stored data and exits, while Close keeps it and exits. setUp writes
 * a settings preferences file so the tests can see which choice clears data. It also installs
 * ExitTrap, so the exit surfaces as an ExitException the tests can assert; tearDown removes the
 * trap again.
 */
package net.quavitix.android.xmlparser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavitix.assemble.ExitTrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReInstallActivityTest {

    private ReInstallActivity activity;
    private AlertDialog dialog;
    private File prefsFile;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ReInstallActivity.class).setup().get();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // commit writes synchronously, so the file is on disk before the check below.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("seen", true).commit();
        prefsFile = new File(activity.getApplicationInfo().dataDir, "shared_prefs/settings.xml");
        assertTrue(prefsFile.exists());
        // Installed after the activity is built, so only the button clicks run under it.
        ExitTrap.install();
    }

    @After
    public void tearDown() {
        ExitTrap.uninstall();
    }

    @Test
    public void showsTheInstallationFailedDialog() {
        assertTrue(dialog.isShowing());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Reinstall", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Installation failed", title.getText().toString());
    }

    @Test
    public void reinstallClearsTheDataAndExits() {
        // The exit is thrown out of click, so the asserts that follow see the state at that
        // moment.
        assertThrows(ExitTrap.ExitException.class, () -> click(DialogInterface.BUTTON_POSITIVE));
        assertFalse(prefsFile.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeKeepsTheDataAndExits() {
        assertThrows(ExitTrap.ExitException.class, () -> click(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(prefsFile.exists());
        assertTrue(activity.isFinishing());
    }

    private void click(int button) {
        dialog.getButton(button).performClick();
        // Idling runs any work the click posted to the main looper before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}

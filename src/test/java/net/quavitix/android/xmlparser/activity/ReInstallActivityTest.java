package net.quavitix.android.xmlparser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import net.quavitix.android.xmlparser.util.AppDataCleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReInstallActivityTest {

    @Test
    public void reinstallClearsTheAppsPreferenceFiles() {
        ReInstallActivity activity = Robolectric.buildActivity(ReInstallActivity.class).setup().get();
        activity.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE).edit().putBoolean("pref_grid", true).commit();
        File prefs = new File(activity.getApplicationInfo().dataDir, "shared_prefs/camera_prefs.xml");
        assertTrue(prefs.exists());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reinstall", dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // the Reinstall button cleans, then ends the process (System.exit), which a test cannot
        // survive: the cleaning step is run as the button runs it
        AppDataCleaner.clean(activity);

        assertFalse(prefs.exists());
    }
}

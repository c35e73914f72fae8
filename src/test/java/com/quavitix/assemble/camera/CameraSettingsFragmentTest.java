/*
 * Tests the settings screen that SettingCameraActivity hosts. click builds a fresh activity, takes
 * CameraSettingsFragment from R.id.fragment_container and clicks a preference at its row in the
 * fragment's ListView, so the preference's own click handling and saving run as on a real tap. One
 * test reads the saved value through RoutingSharedPreferences; the other builds the About screen
 * from the intent the click started.
 */
package com.quavitix.assemble.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cody.supads.activity.AboutActivity;
import com.quavitix.assemble.R;
import com.quavitix.assemble.RoutingSharedPreferences;
import com.quavitix.assemble.activity.SettingCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsFragmentTest {

    private static void click(String key) {
        SettingCameraActivity settings = Robolectric.buildActivity(SettingCameraActivity.class).setup().get();
        CameraSettingsFragment fragment = (CameraSettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference toggle = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity against the Preference object, so the row position need
            // not be known in advance.
            if (adapter.getItem(i) == toggle) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
    }

    /** Ticking "preview each photo" sets pref_picture, which the camera reads to open the preview. */
    @Test
    public void pictureToggleWritesCameraPreference() {
        Application app = RuntimeEnvironment.getApplication();
        // The clicked key differs from the key read below, so the fragment must save the toggle
        // under pref_picture through RoutingSharedPreferences.
        click("pref_camera_picture_preview");

        assertTrue(RoutingSharedPreferences.getInstance(app).getBoolean("pref_picture", false));
    }

    /** The About entry opens the About screen, which shows the manifest's version. */
    @Test
    public void aboutShowsVersion() {
        Application app = RuntimeEnvironment.getApplication();
        click("pref_privacy_key");

        // The started intent goes straight into buildActivity, so the About screen gets whatever
        // extras the settings click put on it.
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The text is the first child of the content frame, the view the About screen sets as its
        // content.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().endsWith("\n1.0"));
    }
}

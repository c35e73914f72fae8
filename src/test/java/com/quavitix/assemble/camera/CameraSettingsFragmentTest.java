package com.quavitix.assemble.camera;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;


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

    /** Ticking "preview each photo" sets pref_picture, which the camera reads to open the preview. */
    @Test
    public void pictureToggleWritesCameraPreference() {
        Application app = RuntimeEnvironment.getApplication();
        SettingCameraActivity settings = Robolectric.buildActivity(SettingCameraActivity.class).setup().get();
        CameraSettingsFragment fragment = (CameraSettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);

        Preference toggle = fragment.findPreference("pref_camera_picture_preview");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == toggle) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }

        assertTrue(RoutingSharedPreferences.getInstance(app).getBoolean("pref_picture", false));
    }
}

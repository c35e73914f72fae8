/*
 * Removes the preference keyed pref_camera_ad_key from the settings fragment's preference category
 * once the parser callback reports completion.
 */
package com.quavitix.assemble.camera;

import net.quavitix.android.xmlparser.ParserCallback;

class AdPreferenceRemover extends ParserCallback {
    final CameraSettingsFragment settings;

    AdPreferenceRemover(CameraSettingsFragment settingsFragment) {
        super();
        this.settings = settingsFragment;
    }

    @Override
    public void onComplete() {
        this.settings.preferenceCategory.removePreference(this.settings.findPreference("pref_camera_ad_key"));
    }
}

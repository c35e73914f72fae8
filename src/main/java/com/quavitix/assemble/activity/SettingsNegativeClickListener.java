/*
 * Dialog button handler for MainActivity that leaves the app for its system details page. The
 * outcome returns through MainActivity's activity result, where REQUEST_CAMERA separates this
 * return from the one SettingsDialogClickListener starts with REQUEST_PERMISSION.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.DialogClickListener;

/**
 * Like SettingsDialogClickListener, but only the negative button acts: it opens this app's
 * settings page with request code REQUEST_CAMERA. Positive does nothing.
 */
class SettingsNegativeClickListener implements DialogClickListener {
    /**
     * The activity that starts the settings screen and receives its result.
     */
    final MainActivity activity;

    SettingsNegativeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.negativeButton:

                Intent intent = new Intent();
                // Builds a package: URI from the application context's package name, so the
                // details page shown is this app's.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity
                        .getApplicationContext()
                        .getPackageName(), null));
                activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
                break;
            default:
                break;
        }
    }
}

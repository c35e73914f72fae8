/*
 * Handles MainActivity's dialog buttons. The negative button opens this app's system details page,
 * started for a result under REQUEST_PERMISSION. The positive button finishes the activity, then
 * falls through to the empty default branch.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.DialogClickListener;

class SettingsDialogClickListener implements DialogClickListener {
    final MainActivity activity;

    SettingsDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.negativeButton:

                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Uri.fromParts gives a package: URI carrying the app's own package name, which
                // makes the details action open this app's page rather than the settings list.
                intent.setData(Uri.fromParts("package", activity
                        .getApplicationContext()
                        .getPackageName(), null));
                activity.startActivityForResult(intent, activity.REQUEST_PERMISSION);
                break;
            case R.id.positiveButton:
                activity.finish();
            default:
                break;
        }
    }
}

/*
 * Handles the two buttons of a dialog. The negative button opens this app's system details
 * settings screen, started for a result with request code 260, and the positive button finishes
 * the hosting activity. Clicks on any other view are ignored.
 */
package com.quavitix.assemble.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavitix.assemble.R;

class SettingsDialogClickListener implements com.quavitix.assemble.util.DialogClickListener {
    final CameraComponentFragment fragment;

    SettingsDialogClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.negativeButton) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", fragment.getActivity().getApplicationContext().getPackageName(), null);
            intent.setData(uri);
            fragment.startActivityForResult(intent, 260);
        } else if (viewId == R.id.positiveButton) {
            fragment.getActivity().finish();
        }
    }
}

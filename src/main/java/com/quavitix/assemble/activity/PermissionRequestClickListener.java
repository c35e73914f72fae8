/*
 * Handles the two buttons of a permission dialog shown over MainActivity. The positive button
 * closes the activity unless the dialog was built as cancelable. The negative button requests
 * MainActivity.permissions when both storage permissions are denied; otherwise it requests the
 * camera permission alone, if that one is denied.
 */
package com.quavitix.assemble.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.DialogClickListener;

class PermissionRequestClickListener implements DialogClickListener {
    final MainActivity activity;
    /**
     * When true, the positive button leaves the activity open and only the dialog's own handling
     * applies.
     */
    final boolean cancelable;

    PermissionRequestClickListener(MainActivity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.positiveButton:
                if (!cancelable) {
                activity.finish();
                }
                break;
            case R.id.negativeButton:
                int permissionCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                int permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

                // The full set is requested, with code 1, only when read and write are both
                // denied. If just one of them is denied and the camera is granted, no request is
                // made. Codes 1 and 102 tell the two kinds of request apart when results come
                // back.
                if (permissionRead == PackageManager.PERMISSION_DENIED && permissionWrite == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, MainActivity
                            .permissions, 1);
                } else if (permissionCamera == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 102);
                }
            default:
                break;
        }
    }
}

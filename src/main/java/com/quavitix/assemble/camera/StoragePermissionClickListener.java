/*
 * Handles a storage permission dialog. The negative button requests fragment.permissions with
 * request code 1, and the positive button finishes the hosting activity; other views are ignored.
 */
package com.quavitix.assemble.camera;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.quavitix.assemble.R;

class StoragePermissionClickListener implements com.quavitix.assemble.util.DialogClickListener {
    final CameraComponentFragment fragment;

    StoragePermissionClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.negativeButton) {
            int write = androidx.core.content.ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
            int read = androidx.core.content.ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
            // The request is made only when both read and write are denied; if either one is
            // already granted, nothing is requested.
            if (read != PackageManager.PERMISSION_GRANTED && write != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragment.getActivity(), fragment.permissions, 1);
            }
        } else if (viewId == R.id.positiveButton) {
            fragment.getActivity().finish();
        }
    }
}

/*
 * Handles pull-to-refresh on the main gallery fragment. It refreshes the media repository when
 * storage can be read; otherwise it asks for storage permissions.
 */
package com.quavitix.lib.cgallery.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavitix.lib.cgallery.datasource.MediaRepository;

class StoragePermissionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GalleryMainFragment owner;
    StoragePermissionRefreshListener(GalleryMainFragment galleryMainFragment) {
        owner = galleryMainFragment;
    }

    public void onRefresh() {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if(Build.VERSION.SDK_INT < 23 || androidx.core.content.ContextCompat.checkSelfPermission(owner.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            MediaRepository.getInstance().refresh(owner);
            return;
        }
        // The answer goes to the fragment's permission-result callback with request code 5; no
        // refresh runs on this path.
        owner.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
    }
}

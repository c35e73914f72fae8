/*
 * Starts the photo editor activity with a set of image URIs and options. Builder gathers the
 * options, build copies them into a LaunchRequest, and start sends them as intent extras. A result
 * is requested only when the request code is zero or more. A separate static helper picks a folder
 * for pictures.
 */
package com.quavitix.lib.photos.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

public class EditorLauncher {

    public static Context appContext;

    /**
     * Uses the app-specific external pictures folder when external storage is mounted or not
     * removable; otherwise it uses the internal files folder. For example, removable storage that
     * is unmounted falls back to getFilesDir.
     */
    public static String getPhotoDirectory(Context context) {

        File directory;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            directory = context.getFilesDir();
        }
        return directory.getPath();
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        private final Activity activity;

        private ArrayList<Uri> imageUris;
        /**
         * The default of -1 means no result is wanted; start uses startActivity for any negative
         * value.
         */
        private int requestCode = -1;
        private boolean containEraser = false;
        private Uri uri;
        private String savePath;
        private Fragment fragment;

        public Builder(Activity owner) {
            this.activity = owner;
            imageUris = new ArrayList<>();
        }

        public LaunchRequest build() {

            LaunchRequest _launch = new LaunchRequest(activity);
            _launch.setRequestCode(requestCode);
            // The single uri is used only when the list is empty, so an explicit list takes
            // precedence over it.
            if (uri != null && imageUris.size() == 0) {
                imageUris.add(uri);
            }
            // The same list object is passed on, not a copy.
            _launch.setImageUris(imageUris);

            _launch.setFragment(fragment);
            _launch.setContainEraser(containEraser);
            _launch.setSavePath(savePath);
            return _launch;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setImageUris(ArrayList<Uri> uris) {
            this.imageUris = uris;
        }

        public void setContainEraser(boolean containEraser) {
            this.containEraser = containEraser;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class LaunchRequest {
        private final Activity activity;

        private ArrayList<Uri> imageUris;
        private int requestCode = -1;
        private boolean containEraser = false;
        private Fragment fragment;
        private String savePath;

        LaunchRequest(Activity owner) {
            this.activity = owner;
        }

        public void start() {
            // An empty list launches nothing and reports no error.
            if (imageUris.size() == 0) {
                return;
            }
            Intent _intent = new Intent();
            _intent.setClass(activity, PhotoEditorActivity.class);

            // The extras are keyed by these strings, so the receiving activity must read them
            // under the same keys.
            _intent.putParcelableArrayListExtra("extra-image-uris", imageUris);
            _intent.putExtra("key-contain-eraser", containEraser);
            _intent.putExtra("key-save-path", savePath);

            if (requestCode < 0) {
                activity.startActivity(_intent);
            } else {
                // When a fragment is set, the result goes to the fragment's onActivityResult
                // rather than to the activity's.
                if (fragment != null) {
                    fragment.startActivityForResult(_intent, requestCode);
                } else {
                    activity.startActivityForResult(_intent, requestCode);
                }
            }
        }

        void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        void setImageUris(ArrayList<Uri> imageUris) {
            this.imageUris = imageUris;
        }

        void setContainEraser(boolean containEraser) {
            this.containEraser = containEraser;
        }
    }
}

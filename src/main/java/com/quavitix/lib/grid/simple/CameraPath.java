/*
 * Builds the default save path, DCIM/Camera, under the directory JFileUtl.getPictureFile returns.
 * The folder is only named here; SimpleGridEditActivity.saveGrid creates it with mkdirs.
 */
package com.quavitix.lib.grid.simple;

import android.os.Environment;

import java.io.File;

import unnamed.JFileUtl;

/**
 * Where edited and collage pictures are saved by default: the camera folder under the storage root.
 */
public final class CameraPath {

    private CameraPath() {
    }

    public static String getCameraFolder() {
        return new File(JFileUtl.getPictureFile(), Environment.DIRECTORY_DCIM + File.separator + "Camera").getPath();
    }
}

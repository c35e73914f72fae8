/*
 * Works out the app's hidden media folder name and creates its private and recycle-bin directories
 * under the pictures root, publishing their absolute paths in static fields. prepareStorageDirs
 * must run before privateDir or recyclerBinDir are read; until then, and whenever a directory
 * cannot be created, they keep their previous value, which starts as null.
 */
package com.quavitix.lib.cgallery.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quavitix.lib.cgallery.CGallery;

import java.io.File;

import unnamed.JFileUtl;

public class StoragePaths {

    /**
     * Absolute path of the private directory
     */
    public static String privateDir;

    /**
     * Absolute path of the recycler bin directory
     */
    public static String recyclerBinDir;
    public static String folderName;

    public static final String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString();

    public static void prepareStorageDirs(Context context, CGallery.AppIdProvider provider) {

        File rootDir = JFileUtl.getPictureFile();

        if (provider != null) {
            String appId = provider.getAppId();
            if (appId != null && !"".equals(appId))
                folderName = appId;
        }

        // folderName is static, so a name set by an earlier call is kept when the provider gives
        // none.
        if (folderName == null) {
            folderName = context.getPackageName();
        }

        // Ensure a dot is in front of the folder name
        if (!folderName.startsWith("."))
            folderName = "." + folderName;

        // Construct private directory
        File privateDirFile = new File(rootDir, folderName + "/.nomedia/.private");
        // For a package named my.app the folder is .my.app, giving
        // rootDir/.my.app/.nomedia/.private and rootDir/.my.app/.nomedia/.recyclerBin.
        File recyclerBinFile = new File(rootDir, folderName + "/.nomedia/.recyclerBin");

        // Create Directory
        if (!privateDirFile.exists() && !privateDirFile.mkdirs())
            Log.e("CommonUtils", "mkdirs failed");

        if (!recyclerBinFile.exists() && !recyclerBinFile.mkdirs())
            Log.e("CommonUtils", "mkdirs failed");

        if (privateDirFile.exists())
            privateDir = privateDirFile.getAbsolutePath();

        if (recyclerBinFile.exists())
            recyclerBinDir = recyclerBinFile.getAbsolutePath();
    }

}

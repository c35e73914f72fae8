/*
 * Static helpers with no shared state; the private constructor keeps the class from being
 * instantiated.
 */
package net.quavitix.android.xmlparser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Clears the app's own data before a reinstall, and opens a package's store page.
 */
public final class AppDataCleaner {

    private AppDataCleaner() {
    }

    /**
     * Deletes everything under the app's data folder (preferences, databases, files, caches) but
     * the native library link.
     */
    public static void clean(Activity activity) {
        File dataDir = new File(activity.getApplicationInfo().dataDir);
        // listFiles returns null when the folder cannot be listed, and then nothing is deleted.
        File[] children = dataDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Only the entry named lib is kept. Every other file or folder is removed recursively,
            // and deleteQuietly ignores failures, so some entries may remain afterwards.
            if (!"lib".equals(child.getName())) {
                FileUtils.deleteQuietly(child);
            }
        }
    }

    /**
     * Opens the store page of the package, in the store app or else in the browser.
     */
    public static void openPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-activity context, such as a view's or the application's, start the
        // store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with only the data swapped, so the flag stays. If nothing
            // can open the web link either, this second start throws to the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}

/*
 * Runs once, off the main thread. The stream from AppListServer.open is parsed with this app's own
 * versionCode and filtered in place against the PackageManager. The try-with-resources closes the
 * stream, and only then is the result posted to the main looper inside an AppListDelivery.
 */
package net.quavitix.android.xmlparser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.util.Iterator;

import net.quavitix.android.xmlparser.server.AppListServer;

/**
 * Background job: fetches the app list from the promotion server, parses it, drops this app and
 * the apps already installed, and hands the result to AdStatusUtil on the main thread. A failed
 * fetch or parse delivers nothing.
 */
class AppListTask implements Runnable {
    private static final String TAG = "AppListTask";

    final Context context;
    final String path;

    AppListTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void run() {
        final AppListParser.Result result;
        try (InputStream in = AppListServer.open(context, path)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), 0);
            result = AppListParser.parse(in, own.versionCode);
            // Items are removed through the iterator, because removing from result.items inside a
            // for-each would throw ConcurrentModificationException. So result.items must be a list
            // that supports remove.
            for (Iterator<GiftItem> it = result.items.iterator(); it.hasNext(); ) {
                if (isInstalled(pm, it.next().packageName)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            // Catching Exception also covers a NameNotFoundException for the app's own package and
            // runtime errors from the parser. Returning here skips the post, so no listener sees a
            // partial list.
            Log.w(TAG, "app list " + path + " not read", e);
            return;
        }
        // Posting makes AppListDelivery run on the main thread, whatever thread called run().
        new Handler(Looper.getMainLooper()).post(new AppListDelivery(context, result));
    }

    /**
     * A package counts as installed when getPackageInfo resolves it. Only NameNotFoundException
     * means "not installed"; any other exception goes on to the catch in run.
     */
    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

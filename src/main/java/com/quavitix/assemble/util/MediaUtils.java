/*
 * Resolves a content Uri to its file path through the DATA column, and posts MediaRequest events
 * on the default EventBus for subscribers.
 */
package com.quavitix.assemble.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {

    public static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static String getRealPath(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            Log.i("CCGUtils", "getRealPathFromUri: " + contentUri);
            String[] proj = { MediaStore.Images.Media.DATA };
            // A null cursor, a cursor without columns or any exception yields an empty string
            // rather than null, and finally closes the cursor even after a return.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                // An empty cursor makes getString throw; the catch logs it and the method returns
                // an empty string.
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(column_index);
                Log.i("CCGUtils", "getRealPathFromUri: column_index=" + column_index + ", path=" + path);
                return path;
            } else {
                Log.w("CCGUtils", "getRealPathFromUri: invalid cursor=" + cursor + ", contentUri=" + contentUri);
                return "";
            }
        } catch (Exception ex) {
            Log.e("CCGUtils", "getRealPathFromUri failed: " + ex + ", contentUri=" + contentUri, ex);
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void postResult(String cropImagePath , String fshowname){
        // Shortcut for a crop result: crop is true, maxCount 0, and file, uri and selectedIds stay
        // unset.
        MediaUtils.postEvent(cropImagePath, fshowname, true, null, null, 0, null);
    }

    public static void postEvent(String path, String title, boolean crop, File file, Uri uri, int maxCount, ArrayList<Integer> selectedIds) {
        MediaRequest event = new MediaRequest();
        // Null arguments are skipped, leaving those fields at their null defaults, which matches
        // passing them straight through.
        if (path != null) {
            event.setPath(path);
        }
        if (title != null) {
            event.setTitle(title);
        }
        if (file != null) {
            event.setFile(file);
        }
        if (uri != null) {
            event.setUri(uri);
        }
        if (selectedIds != null) {
            event.setSelectedIds(selectedIds);
        }
        event.setCrop(crop);
        event.setMaxCount(maxCount);
        // Delivered to MediaRequest subscribers registered on the default EventBus instance.
        EventBus.getDefault().post(event);
    }
}

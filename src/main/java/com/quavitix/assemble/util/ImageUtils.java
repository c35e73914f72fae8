/*
 * Static camera-gallery helpers: reading EXIF rotation and rotating bitmaps to match, finding the
 * newest image or video in the save folder through MediaStore, looking up an image's media id by
 * path, and copying EXIF tags between files. Only getLatestMedia depends on saveDir, which starts
 * as DCIM/Camera on external storage and can be reassigned.
 */
package com.quavitix.assemble.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import unnamed.JFileUtl;

public class ImageUtils {

    public static String pictureDir = JFileUtl.getPictureFile() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String cameraDir = dcimDir + "/Camera";
    /**
     * Public and mutable: getLatestMedia turns whatever folder it holds into the bucket id it
     * queries, so changing it moves the search.
     */
    public static String saveDir = cameraDir;

    /**
     * Maps the EXIF orientation tag to degrees; an unreadable file, a missing tag or a mirrored
     * orientation all give 0.
     */
    public static int readExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        if (null == bitmap) {
            return null;
        }

        Matrix m = new Matrix();
        m.postRotate(orientationDegree);
        Bitmap rotatedBitmap = null;
        try {
            // The final true turns on filtering while drawing the rotated copy.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {
            // We have no memory to rotate. Return the original bitmap.
        }
        if (null == rotatedBitmap) {
            rotatedBitmap = bitmap;
        }
        // When a new bitmap was made the input is recycled, so callers must switch to the returned
        // one; the identity check keeps the input alive when it is itself the result, as after an
        // OutOfMemoryError.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    public static Pair<Long, String> getLatestMedia(Context context) {
        // MediaStore's BUCKET_ID for a folder is the hash of its lowercased path, which bucketId
        // reproduces from saveDir.
        String bucketId = bucketId(saveDir);
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {bucketId};

        //  查询指定文件夹下的图片的日期
        Cursor cursor0 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        Pair<Long, String> pair0 = null;
        // moveToFirst is false on an empty result, leaving pair0 null; with DESC sorting the first
        // row is the most recently modified item.
        if (cursor0 != null && cursor0.moveToFirst()) {
            pair0 = new Pair<>(cursor0.getLong(cursor0.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)), cursor0.getString(cursor0.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        if (cursor0 != null && !cursor0.isClosed()) {
            cursor0.close();
        }
        //  不带选择参数查询图片的日期
        Cursor cursor1 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        Pair<Long, String> pair1 = null;
        if (cursor1 != null && cursor1.moveToFirst()) {
            pair1 = new Pair<>(cursor1.getLong(cursor1.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)), cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }
        //  查询指定文件夹下的视频的日期
        Pair<Long, String> pair2 = null;
        Cursor cursor2 = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor2 != null && cursor2.moveToFirst()) {
            pair2 = new Pair<>(cursor2.getLong(cursor2.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)), cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        if (cursor2 != null && !cursor2.isClosed()) {
            cursor2.close();
        }
        //  返回三个数据中最新的一个
        Pair<Long, String> pair3 = newerOf(pair0, pair1);
        // newerOf treats null as absent, so the result is null only when all three queries found
        // nothing.
        return newerOf(pair3, pair2);
    }

    /**
     * Keeps the strictly newer timestamp; on a tie the second argument wins, e.g. (100, a) and
     * (100, b) give b, so in getLatestMedia a video with the same time beats an image.
     */
    private static Pair<Long, String> newerOf(Pair<Long, String> p0, Pair<Long, String> p1) {
        if (p0 != null && p1 != null) {
            if (p0.first > p1.first) {
                return p0;
            }
            return p1;
        } else if (p0 != null && p1 == null) {
            return p0;
        } else if (p0 == null && p1 != null) {
            return p1;
        }
        return null;
    }

    private static String bucketId(String dir) {
        return String.valueOf(dir.toLowerCase().hashCode());
    }

    /**
     * 根据 imagePath 查询图片的 MediaId
     */
    public static String findMediaId(Context context, String imagePath) {
        // Finds the first image row whose DATA equals the path exactly; a null cursor or zero rows
        // give null, and the cursor is closed on both paths.
        ContentResolver cr = context.getContentResolver();
        String selection = MediaStore.Images.Media.DATA + " = ?";
        // String.valueOf turns a null path into the text null, which is then matched literally.
        String[] selectionArgs = new String[]{String.valueOf(imagePath)};
        String[] columns = new String[]{MediaStore.Images.Media._ID};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.moveToFirst();
        String mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
        return mediaId != null ? mediaId : null;
    }

    public static void copyExif(String oldPath, String newPath) throws IOException, IllegalAccessException {
        ExifInterface oldExif = new ExifInterface(oldPath);
        ExifInterface newExif = new ExifInterface(newPath);

        // Every public ExifInterface field whose name starts with TAG is treated as a tag; its
        // static value is the tag name string passed to getAttribute and setAttribute.
        Field[] attributes = ExifInterface.class.getFields();
        for (int i = 0; i < attributes.length; i++) {
            String name = null;
            name = attributes[i].getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (!name.startsWith("TAG")) {
                continue;
            }
            // get reads a static field here, so the ExifInterface.class argument is ignored.
            final String value = attributes[i].get(ExifInterface.class).toString();
            final String attribute = oldExif.getAttribute(value);
            // Tags absent from the source are skipped rather than cleared, so the destination
            // keeps its own values for them.
            if (attribute != null) {
                newExif.setAttribute(value, attribute);
            }
        }

        // Changes reach newPath's file only here; an unreadable or unwritable file surfaces as
        // IOException.
        newExif.saveAttributes();
    }
}

/*
 * Represents a MediaStore image. fromCursor builds an item from a row queried with PROJECTION,
 * toContentValues maps it back to MediaStore columns, and the URI methods point at either the
 * MediaStore entry or the trashed or private file, depending on the MediaItem flags.
 * onResolverReady removes both the MediaStore row and the file at filePath. Orientation is the
 * only field added on top of MediaItem; it is parceled after the MediaItem fields and fed into the
 * Glide cache signature.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bumptech.glide.signature.MediaStoreSignature;

import java.io.File;

public class ImageItem extends MediaItem {
    public static final Creator<MediaItem> CREATOR = new ImageItemCreator();
    /**
     * Column order here fixes the positions fromCursor reads, 0 through 15; inserting or
     * reordering a column shifts every later index.
     */
    public static final String[] PROJECTION = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATA};
    /**
     * Holds the most recent signature built by getCacheKey; it is replaced on every call.
     */
    private MediaStoreSignature cacheKey;
    private int orientation;

    public ImageItem(int id) {
        super(id);
    }

    public ImageItem(Parcel in) {
        super(in);
        // Read after the MediaItem fields, matching the order in writeToParcel.
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
    }

    public ImageItem(ImageItem other) {
        super(other);
        orientation = other.orientation;
    }

    /**
     * Reads columns by position, so the cursor must come from a query using PROJECTION; for
     * example, index 13 is ORIENTATION and 15 is DATA.
     */
    public static ImageItem fromCursor(Cursor cursor) {
        int id = cursor.getInt(0);
        String title = cursor.getString(1);
        String displayName = cursor.getString(2);
        String mimeType = cursor.getString(3);
        int bucketId = cursor.getInt(4);
        String bucketName = cursor.getString(5);
        long dateTaken = cursor.getLong(6);
        long dateAdded = cursor.getLong(7);
        long dateModified = cursor.getLong(8);
        int width = cursor.getInt(9);
        int height = cursor.getInt(10);
        double latitude = cursor.getDouble(11);
        double longitude = cursor.getDouble(12);
        int orientation = cursor.getInt(13);
        int size = cursor.getInt(14);
        String filePath = cursor.getString(15);

        ImageItem item = new ImageItem(id);
        item.setTitle(title);
        item.setDisplayName(displayName);
        item.setMimeType(mimeType);
        item.setBucketId(bucketId);
        item.setBucketName(bucketName);
        // The three timestamps land in dateMillis, albumId and mediaId respectively.
        // toContentValues writes them back to DATE_TAKEN, DATE_ADDED and DATE_MODIFIED, and
        // getCacheKey uses the mediaId value.
        item.setDateMillis(dateTaken);
        item.setAlbumId(dateAdded);
        item.setMediaId(dateModified);
        item.setWidth(width);
        item.setHeight(height);
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setOrientation(orientation);
        item.setSize(size);
        item.setFilePath(filePath);

        return item;
    }

    @Override
    public ItemDetails createHelper() {
        return new ImageDetails(this);
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Uri getItemUri() {
        if (isTrashed() || isInPrivateFolder()) {
            String path =
                    isTrashed() ? getTrashPath() : getPrivatePath();

            return Uri.fromFile(new File(path));
        } else
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(getId()));
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onResolverReady(ContentResolver resolver) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int deleted;
        try {
            // Removes the MediaStore row whose _ID equals this item's id; the returned row count
            // is not checked, so a zero-row result passes silently.
            deleted = resolver
                    .delete(contentUri, MediaStore.Images.Media._ID + "=?",
                            new String[]{String.valueOf(getId())});
        } catch (Exception e) {
            // -1 marks only the exception path, since delete itself returns a non-negative row
            // count.
            deleted = -1;

            Log.e("ImageItem", "An unknown exception occurred while deleting the image.");
            Log.e("ImageItem", e.getMessage());
        }

        if (deleted == -1)
            Log.e("ImageItem", "RemoteException 2 delete : " + getFilePath());

        // The file deleted is the one at filePath, not a trash or private copy.
        File file = new File(getFilePath());

        if (file.exists()) {
            boolean deletedFile = file.delete();
            if (!deletedFile)
                Log.e("ImageItem", "File.delete failed : " + getFilePath());
        }
    }

    @Override
    public Uri getFileUri(Context context) {
        if (isTrashed() || isInPrivateFolder()) {
            String path =
                    isTrashed() ? getTrashPath() : getPrivatePath();

            File imageFile = new File(path);

            // The authority must match the FileProvider declared for the app package; FileProvider
            // throws IllegalArgumentException when the file lies outside its configured paths.
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", imageFile);
        }

        return Uri
                .withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(getId()));
    }

    @Override
    public ImageItem clone() {
        return new ImageItem(this);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues imageContentValues = new ContentValues();

        imageContentValues.put(MediaStore.Images.Media._ID, getId());
        imageContentValues.put(MediaStore.Images.Media.TITLE, getTitle());
        imageContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, getDisplayName());
        imageContentValues.put(MediaStore.Images.Media.MIME_TYPE, getMimeType());

        // Math.abs(x) > 0 holds for every nonzero id except Integer.MIN_VALUE, whose absolute
        // value overflows back to itself. With a zero bucket id, BUCKET_ID is omitted and the _ID
        // entry already added is removed.
        if (Math.abs(getBucketId()) > 0)
            imageContentValues.put(MediaStore.Images.Media.BUCKET_ID, getBucketId());
        else
            imageContentValues.remove(MediaStore.Images.Media._ID);

        imageContentValues.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, getBucketName());
        imageContentValues.put(MediaStore.Images.Media.DATE_TAKEN, getDateMillis());
        imageContentValues.put(MediaStore.Images.Media.DATE_ADDED, getAlbumId());
        imageContentValues.put(MediaStore.Images.Media.DATE_MODIFIED, getMediaId());
        imageContentValues.put(MediaStore.Images.Media.WIDTH, getWidth());
        imageContentValues.put(MediaStore.Images.Media.HEIGHT, getHeight());
        imageContentValues.put(MediaStore.Images.Media.LATITUDE, getLatitude());
        imageContentValues.put(MediaStore.Images.Media.LONGITUDE, getLongitude());
        imageContentValues.put(MediaStore.Images.Media.ORIENTATION, orientation);
        imageContentValues.put(MediaStore.Images.Media.SIZE, getSize());
        imageContentValues.put(MediaStore.Images.Media.DATA, getFilePath());

        return imageContentValues;
    }

    @Override
    public MediaStoreSignature getCacheKey() {
        if (cacheKey != null)
            cacheKey = null;

        // The signature combines MIME type, the mediaId value (DATE_MODIFIED when loaded by
        // fromCursor) and orientation, so Glide treats a change in any of them as a new image.
        cacheKey = new MediaStoreSignature(getMimeType(), getMediaId(), getOrientation());
        return cacheKey;
    }
}

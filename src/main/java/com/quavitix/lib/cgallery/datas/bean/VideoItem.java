/*
 * Represents a MediaStore video. fromCursor builds an item from a row queried with PROJECTION,
 * toContentValues maps it back to MediaStore video columns, and the URI methods resolve to the
 * MediaStore entry or to the trashed or private file, per the MediaItem flags. Duration and
 * resolution are added on top of MediaItem and parceled after its fields. onResolverReady deletes
 * both the MediaStore row and the file at filePath, and getCacheKey builds a Glide signature
 * without orientation.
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

public class VideoItem extends MediaItem {
    public static final Creator<MediaItem> CREATOR = new VideoItemCreator();
    /**
     * Seventeen columns are read by position, 0 through 16, in fromCursor; RESOLUTION at 11 puts
     * latitude, longitude and the rest one slot later than in ImageItem's projection.
     */
    public static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA};
    private MediaStoreSignature cacheKey;
    private long duration;
    private String resolution;

    public VideoItem(int mediaId) {
        super(mediaId);
    }

    VideoItem(Parcel in) {
        super(in);

        // Reads duration, then resolution, after the MediaItem fields, matching writeToParcel.
        duration = in.readLong();
        resolution = in.readString();

    }

    protected VideoItem(VideoItem other) {
        super(other);

        duration = other.duration;
        resolution = other.resolution;
    }

    /**
     * The cursor must have been queried with PROJECTION, since columns are fetched by index; size
     * comes from index 15 and the file path from 16.
     */
    public static VideoItem fromCursor(Cursor cursor) {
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
        String resolution = cursor.getString(11);
        double latitude = cursor.getDouble(12);
        double longitude = cursor.getDouble(13);
        long duration = cursor.getLong(14);
        long size = cursor.getLong(15);
        String filePath = cursor.getString(16);

        VideoItem item = new VideoItem(id);
        item.setTitle(title);
        item.setDisplayName(displayName);
        item.setMimeType(mimeType);
        item.setBucketId(bucketId);
        item.setBucketName(bucketName);
        // Timestamps go into dateMillis, albumId and mediaId, the fields that toContentValues maps
        // back to DATE_TAKEN, DATE_ADDED and DATE_MODIFIED.
        item.setDateMillis(dateTaken);
        item.setAlbumId(dateAdded);
        item.setMediaId(dateModified);
        item.setWidth(width);
        item.setHeight(height);
        item.setResolution(resolution);
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setDuration(duration);
        item.setSize(size);
        item.setFilePath(filePath);

        return item;
    }

    @Override
    public ItemDetails createHelper() {
        return new VideoDetails(this);
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public Uri getItemUri() {
        if (isTrashed() || isInPrivateFolder()) {
            String path =
                    isTrashed() ? getTrashPath() : getPrivatePath();

            return Uri.fromFile(new File(path));
        } else
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(getId()));
    }

    public long getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public void onResolverReady(ContentResolver resolver) {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        int deleted;
        try {
            // Deletes by _ID; a zero-row result is not told apart from success.
            deleted = resolver
                    .delete(contentUri, MediaStore.Video.Media._ID + "=?",
                            new String[]{String.valueOf(getId())});
        } catch (Exception e) {
            // Only the exception path produces -1, which triggers the log below.
            deleted = -1;

            Log.e("VideoItem", "An unknown exception occurred while deleting the video.");
            Log.e("VideoItem", e.getMessage());
        }

        if (deleted == -1)
            Log.e("VideoItem", "RemoteException 2 delete : " + getFilePath());

        // Removes the file at filePath even when the item is in the trash or the private folder,
        // where its file would sit elsewhere.
        File file = new File(getFilePath());

        if (file.exists()) {
            boolean deletedFile = file.delete();
            if (!deletedFile)
                Log.e("VideoItem", "File.delete failed : " + getFilePath());
        }
    }

    @Override
    public Uri getFileUri(Context context) {
        if (isTrashed() || isInPrivateFolder()) {
            String path =
                    isTrashed() ? getTrashPath() : getPrivatePath();

            File videoFile = new File(path);

            // The authority is the package name plus ".fileprovider" and must match the app's
            // FileProvider declaration, otherwise getUriForFile throws.
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", videoFile);
        }

        return Uri
                .withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(getId()));
    }

    @Override
    public VideoItem clone() {
        return new VideoItem(this);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues videoContentValues = new ContentValues();
        videoContentValues.put(MediaStore.Video.Media._ID, getId());
        videoContentValues.put(MediaStore.Video.Media.TITLE, getTitle());
        videoContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, getDisplayName());
        videoContentValues.put(MediaStore.Video.Media.MIME_TYPE, getMimeType());

        // A zero bucket id (or Integer.MIN_VALUE, whose absolute value stays negative) omits
        // BUCKET_ID and drops the _ID entry put above.
        if (Math.abs(getBucketId()) > 0)
            videoContentValues.put(MediaStore.Video.Media.BUCKET_ID, getBucketId());
        else
            videoContentValues.remove(MediaStore.Video.Media._ID);

        videoContentValues.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, getBucketName());
        videoContentValues.put(MediaStore.Video.Media.DATE_TAKEN, getDateMillis());
        videoContentValues.put(MediaStore.Video.Media.DATE_ADDED, getAlbumId());
        videoContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, getMediaId());
        videoContentValues.put(MediaStore.Video.Media.WIDTH, getWidth());
        videoContentValues.put(MediaStore.Video.Media.HEIGHT, getHeight());
        videoContentValues.put(MediaStore.Video.Media.RESOLUTION, getResolution());
        videoContentValues.put(MediaStore.Video.Media.LATITUDE, getLatitude());
        videoContentValues.put(MediaStore.Video.Media.LONGITUDE, getLongitude());
        videoContentValues.put(MediaStore.Video.Media.DURATION, getDuration());
        videoContentValues.put(MediaStore.Video.Media.SIZE, getSize());
        videoContentValues.put(MediaStore.Video.Media.DATA, getFilePath());

        return videoContentValues;
    }

    @Override
    public MediaStoreSignature getCacheKey() {
        if (cacheKey != null)
            cacheKey = null;

        // Orientation is fixed at 0 for videos, so only a change in MIME type or mediaId
        // (DATE_MODIFIED from fromCursor) gives Glide a new key.
        cacheKey = new MediaStoreSignature(getMimeType(), getMediaId(), 0);
        return cacheKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Appended after the MediaItem fields in the order the Parcel constructor reads them.
        dest.writeLong(duration);
        dest.writeString(resolution);
    }
}

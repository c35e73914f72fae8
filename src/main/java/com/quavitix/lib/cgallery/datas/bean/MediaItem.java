/*
 * Holds the shared state of an image or video entry: MediaStore metadata, selection, and the flags
 * and paths that track a file moved into the private folder or the recycle bin.
 * moveToPrivateFolder, moveToTrash, restore and deleteFile move or delete the file on disk and
 * update those flags, using filePath as the original location. Subclasses supply MediaStore URIs,
 * content values and cache keys, and extend the parcel layout, which writeToParcel and the Parcel
 * constructor keep in the same field order.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bumptech.glide.signature.MediaStoreSignature;
import com.quavitix.lib.cgallery.datasource.Marker;
import com.quavitix.lib.cgallery.datasource.ResolverListener;
import com.quavitix.lib.cgallery.datasource.Tag;
import com.quavitix.lib.cgallery.util.StoragePaths;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class MediaItem extends BaseMediaItem implements Parcelable, Cloneable,
        ResolverListener, Tag, Marker {
    /**
     * Id used by getId, equals and compareTo, and appended to moved file names; originalId mirrors
     * it whenever it is set through the constructors or setId.
     */
    private int mediaId2;
    private String title;
    private String displayName;
    private String mimeType;
    private int width;
    private int height;
    private long size;

    private String filePath;

    private String privatePath;
    private boolean inPrivateFolder;
    private boolean trashed;

    /**
     * Stays at -1 until moveToTrash stamps it with the current time.
     */
    private long trashedTime = -1;

    private String trashPath;

    private int bucketId;
    private String bucketName;

    private double latitude;
    private double longitude;
    private boolean selected;
    /**
     * Starts equal to the id; only setOriginalId can make the two differ.
     */
    private int originalId;

    protected MediaItem(int id) {
        mediaId2 = id;

        originalId = mediaId2;
    }

    protected MediaItem(MediaItem other) {
        mediaId2 = other.mediaId2;
        title = other.title;
        displayName = other.displayName;
        mimeType = other.mimeType;

        // Inherited BaseMediaItem fields are copied through getters; the rest are copied directly.
        dateMillis = other.getDateMillis();
        albumId = other.getAlbumId();
        mediaId = other.getMediaId();

        width = other.width;
        height = other.height;
        size = other.size;
        filePath = other.filePath;
        bucketId = other.bucketId;
        bucketName = other.bucketName;
        latitude = other.latitude;
        longitude = other.longitude;

        selected = other.selected;
        originalId = other.originalId;

        inPrivateFolder = other.inPrivateFolder;
        privatePath = other.privatePath;
        trashed = other.trashed;
        trashedTime = other.trashedTime;
        trashPath = other.trashPath;
    }

    protected MediaItem(Parcel in) {
        mediaId2 = in.readInt();
        // originalId is not written to the parcel, so it is reset to the id here, and any value
        // from setOriginalId is lost across parceling.
        originalId = mediaId2;

        title = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        dateMillis = in.readLong();
        albumId = in.readLong();
        mediaId = in.readLong();

        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        filePath = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();

        latitude = in.readDouble();
        longitude = in.readDouble();

        // Booleans are stored as ints, 1 for true and 0 for false.
        selected = in.readInt() != 0;
        inPrivateFolder = in.readInt() != 0;
        privatePath = in.readString();
        trashed = in.readInt() != 0;
        trashedTime = in.readLong();
        trashPath = in.readString();
    }

    public abstract ItemDetails createHelper();

    public String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public String getTrashPath() {
        return trashPath;
    }

    public long getTrashedTime() {
        return trashedTime;
    }

    public abstract Uri getContentUri();

    public String getTitle() {
        return title;
    }

    public abstract Uri getItemUri();

    public int getWidth() {
        return width;
    }

    /**
     * Has no effect when no file exists at filePath. Otherwise the flags and privatePath are set
     * after the move attempt, unless the move throws.
     */
    public void moveToPrivateFolder() {
        File file = new File(filePath);

        if (file.exists()) {
            // The target name appends the id to the display name, so "cat.jpg" with id 42 becomes
            // "cat.jpg42" in the private directory, keeping same-named files from different items
            // apart.
            String newFilePath =
                    StoragePaths.privateDir + File.separatorChar + displayName + mediaId2;
            File newFile = new File(newFilePath);

            // When the target already exists the move is skipped, yet the flag and privatePath are
            // still set to that target.
            if (!newFile.exists()) {
                try {
                    FileUtils.moveFile(file, newFile);
                } catch (IOException | NullPointerException e) {
                    Log.e("MediaItem", e.getMessage());
                    return;
                }
            }

            setInPrivateFolder(true);
            setPrivatePath(newFilePath);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isInPrivateFolder() {
        return inPrivateFolder;
    }

    public boolean isTrashed() {
        return trashed;
    }

    /**
     * Moves the file from trash (checked first) or from the private folder back to filePath. The
     * flag is cleared even when that file is missing, but is set again when the move fails.
     */
    public void restore() {
        String path = null;
        boolean wasTrashed = isTrashed();

        if (isTrashed()) {
            path = trashPath;

            // Only the flag is cleared; trashPath and trashedTime keep their old values.
            setTrashed(false);
        } else if (isInPrivateFolder()) {
            path = privatePath;

            setInPrivateFolder(false);
        }

        if (path != null) {
            File file = new File(path);

            if (file.exists()) {
                // Commons IO moveFile throws FileExistsException, an IOException, when a file
                // already sits at filePath, so that case also sets the flag back.
                File originalFile = new File(filePath);

                try {
                    FileUtils.moveFile(file, originalFile);
                } catch (IOException e) {
                    Log.e("MediaItem", e.getMessage());
                    if (wasTrashed)
                        setTrashed(true);
                    else
                        setInPrivateFolder(true);
                }
            }
        }
    }

    public void moveToTrash() {
        String path;

        // The current file location is chosen in the same order as in deleteFile: trash, then
        // private folder, then filePath.
        if (isTrashed())
            path = getTrashPath();
        else if (isInPrivateFolder())
            path = getPrivatePath();
        else
            path = getFilePath();

        File file = new File(path);

        if (file.exists()) {
            String newFilePath =
                    StoragePaths.recyclerBinDir + File.separatorChar + displayName + mediaId2;
            File newFile = new File(newFilePath);

            // Skipping an existing target means an item already trashed at this same computed path
            // is not moved again; only its time and flags are refreshed.
            if (!newFile.exists()) {
                try {
                    FileUtils.moveFile(file, newFile);
                } catch (IOException | NullPointerException e) {
                    Log.e("MediaItem", e.getMessage());
                    return;
                }
            }

            // Leaving the private folder clears that flag but keeps privatePath.
            setInPrivateFolder(false);
            setTrashed(true);
            setTrashedTime(System.currentTimeMillis());
            setTrashPath(newFilePath);
        }
    }

    @Override
    public int compareTo(BaseMediaItem another) {
        // Ties from the base comparison are broken by id difference; for example, ids 7 and 3 give
        // 4. Any non-MediaItem that ties with this one sorts before it.
        int cmp = super.compareTo(another);
        if (cmp == 0) {
            if (another instanceof MediaItem)
                return mediaId2 - ((MediaItem) another).getId();
            else
                return 1;
        }
        return cmp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOriginalId(int originalId) {
        this.originalId = originalId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setInPrivateFolder(boolean inPrivateFolder) {
        this.inPrivateFolder = inPrivateFolder;
    }

    public abstract Uri getFileUri(Context context);

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }

    @Override
    public abstract MediaItem clone();

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Setting the id also resets originalId to match it.
     */
    public void setId(int id) {
        this.mediaId2 = id;

        originalId = mediaId2;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares id, mediaId, dateMillis and selection state, so selecting an item makes it
        // unequal to an unselected copy.
        if (!(obj instanceof MediaItem))
            return false;

        MediaItem other = (MediaItem) obj;

        if (other.getId() != mediaId2)
            return false;

        if (other.getMediaId() != mediaId)
            return false;

        if (other.getDateMillis() != dateMillis)
            return false;

        return other.isSelected() == selected;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTrashedTime(long trashedTime) {
        this.trashedTime = trashedTime;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return mediaId2;
    }

    /**
     * Deletes the file at its current location, picked as in moveToTrash; flags and paths are left
     * unchanged.
     */
    public void deleteFile() {
        String path;

        if (isTrashed())
            path = getTrashPath();
        else if (isInPrivateFolder())
            path = getPrivatePath();
        else
            path = getFilePath();

        File file = new File(path);

        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted)
                Log.e("MediaItem", "File.delete failed : " + getFilePath());
        }
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getOriginalId() {
        return originalId;
    }

    public abstract ContentValues toContentValues();

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor exactly; subclasses append their own fields
        // after these.
        dest.writeInt(mediaId2);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeLong(dateMillis);
        dest.writeLong(albumId);
        dest.writeLong(mediaId);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(filePath);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);

        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(inPrivateFolder ? 1 : 0);
        dest.writeString(privatePath);
        dest.writeInt(trashed ? 1 : 0);
        dest.writeLong(trashedTime);
        dest.writeString(trashPath);
    }

    public int getHeight() {
        return height;
    }

    public abstract MediaStoreSignature getCacheKey();

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

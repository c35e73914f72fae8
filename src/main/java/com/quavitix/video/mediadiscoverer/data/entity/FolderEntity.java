/*
 * Holds one folder's stored values (id, date, path, name, thumbnail path and video count) and
 * moves them between Android components as a Parcel. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the six fields in the same order.
 * FolderEntityCreator calls that constructor to rebuild an instance. Two folders count as equal
 * when their ids match or their names match, and hashCode stays constant to keep to that rule.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderEntity implements Parcelable {

    public FolderEntity() {

    }

    /**
     * id and videoCount start at 0 and thumbnailPath at null until setId, setVideoCount and
     * setThumbnailPath fill them.
     */
    public FolderEntity(long dateAdded, String path, String name) {
        this.dateAdded = dateAdded;
        this.path = path;
        this.name = name;
    }

    /**
     * Reads in writeToParcel's order: two longs, one int, then three strings. A new field must go
     * at the same place in both methods.
     */
    protected FolderEntity(Parcel in) {
        id = in.readLong();
        dateAdded = in.readLong();
        videoCount = in.readInt();
        path = in.readString();
        name = in.readString();
        thumbnailPath = in.readString();
    }

    public static final Creator<FolderEntity> CREATOR = new FolderEntityCreator();

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        if (object instanceof FolderEntity) {
            FolderEntity other = (FolderEntity) object;
            // Ids are compared first, so two folders that were never given an id both hold 0 and
            // compare equal. A null name never matches by name.
            return id == other.getId() || (name != null && name.equals(other.getName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equality may rest on the id or on the name alone, so the hash is the same for every folder.
        return 0;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getVideoCount() {
        return videoCount;
    }

    private long id;

    private long dateAdded;

    private String path;

    private String name;

    private String thumbnailPath;

    private int videoCount;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(dateAdded);
        dest.writeInt(videoCount);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(thumbnailPath);
    }

    // Column-named accessors: date_modified, folder_name (path), folder_path (name), folder_cover.
    public long getDateModified() { return dateAdded; }
    public String getFolderName() { return path; }
    public String getFolderPath() { return name; }
    public String getThumbnail() { return thumbnailPath; }
}

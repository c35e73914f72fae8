/*
 * Pairs one FolderEntity with its list of VideoEntity objects so both travel in a single Parcel.
 * The folder is written together with its class name and the videos as a typed list, and the
 * Parcel constructor reads them back in that order. Equality looks only at the folders, never at
 * the videos.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FolderWithVideoEntity implements Parcelable {

    public FolderWithVideoEntity() {

    }

    protected FolderWithVideoEntity(Parcel in) {
        folder = in.readParcelable(FolderEntity.class.getClassLoader());
        // The typed list is rebuilt with VideoEntity.CREATOR, so items that were
        // PrivateVideoEntity or RecycleBinEntity come back as plain VideoEntity.
        videos = in.createTypedArrayList(VideoEntity.CREATOR);
    }

    public static final Creator<FolderWithVideoEntity> CREATOR = new FolderWithVideoEntityCreator();

    public void setFolder(FolderEntity folder) {
        this.folder = folder;
    }

    public void setVideos(List<VideoEntity> videos) {
        this.videos = videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(folder, flags);
        dest.writeTypedList(videos);
    }

    private FolderEntity folder;

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        if (object instanceof FolderWithVideoEntity) {
            FolderWithVideoEntity other = (FolderWithVideoEntity) object;
            FolderEntity otherFolder = other.getFolder();
            // Two entries with no folder are equal, but an entry with a folder never equals one
            // without.
            if (folder == null || otherFolder == null)
                return folder == otherFolder;
            return folder.getId() == otherFolder.getId() ||
                    (folder.getName() != null && folder.getName().equals(otherFolder.getName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal entries may share only the id or only the name, so neither can feed the hash.
        return 0;
    }

    private List<VideoEntity> videos;

    public FolderEntity getFolder() {
        return folder;
    }

    public List<VideoEntity> getVideos() {
        return videos;
    }
}

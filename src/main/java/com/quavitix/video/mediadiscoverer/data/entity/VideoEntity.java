/*
 * Holds one video's stored values and moves them between Android components as a Parcel, with
 * VideoEntityCreator calling the Parcel constructor to rebuild it. An instance is filled from
 * explicit values, from a Parcel, or as a copy of another VideoEntity. The fields are protected so
 * PrivateVideoEntity and RecycleBinEntity can copy into them directly. The column-named accessors
 * at the end read and write the same fields as the plain getters and setters, so a value set
 * through one name is seen through the other.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEntity implements Parcelable {

    public VideoEntity() {

    }

    /**
     * Sets only nine fields. id, folderId, size, width, bitrate, frameRate, quality,
     * playbackPosition, mimeType, favorite and originalPath keep 0, null or false until their
     * setters run.
     */
    public VideoEntity(long dateAdded, long dateModified, long duration, int height, int rotation, String title,
                       String thumbnailPath, String path, String displayName) {
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.duration = duration;
        this.height = height;
        this.rotation = rotation;
        this.title = title;
        this.thumbnailPath = thumbnailPath;
        this.path = path;
        this.displayName = displayName;
    }

    /**
     * Reads in writeToParcel's exact order: six longs, seven ints, five strings, one byte, then
     * originalPath. A field added to one method must go at the same place in the other, or every
     * later value is read from the wrong bytes.
     */
    protected VideoEntity(Parcel in) {
        id = in.readLong();
        folderId = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        duration = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        bitrate = in.readInt();
        frameRate = in.readInt();
        quality = in.readInt();
        playbackPosition = in.readInt();
        title = in.readString();
        thumbnailPath = in.readString();
        path = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        // favorite is sent as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        favorite = in.readByte() != 0;
        originalPath = in.readString();
    }

    /**
     * Copies all twenty fields, id included, whereas the PrivateVideoEntity and RecycleBinEntity
     * constructors leave id at 0. Strings are copied as references to the same String objects.
     */
    public VideoEntity(VideoEntity original) {
        id = original.getId();
        folderId = original.getFolderId();

        dateAdded = original.getDateAdded();
        dateModified = original.getDateModified();
        duration = original.getDuration();
        size = original.getSize();

        width = original.getWidth();
        height = original.getHeight();
        rotation = original.getRotation();
        bitrate = original.getBitrate();
        frameRate = original.getFrameRate();
        quality = original.getQuality();

        playbackPosition = original.getPlaybackPosition();

        title = original.getTitle();
        thumbnailPath = original.getThumbnailPath();
        path = original.getPath();
        displayName = original.getDisplayName();
        mimeType = original.getMimeType();
        favorite = original.isFavorite();
        originalPath = original.getOriginalPath();
    }

    /**
     * Android's Parcel looks up this field by the name CREATOR when it reads a VideoEntity written
     * with writeParcelable. FolderWithVideoEntity also passes it to createTypedArrayList.
     */
    public static final Creator<VideoEntity> CREATOR = new VideoEntityCreator();

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        if (object instanceof VideoEntity) {
            VideoEntity other = (VideoEntity) object;
            // Matching ids decide first, so two videos that were never given an id both hold 0 and
            // compare equal. When the ids differ, path.equals decides, so this video's path must
            // be non-null.
            return id == other.getId() || path.equals(other.getPath());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash, since equal videos may differ in id or in path.
        return 0;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRotation() {
        return rotation;
    }

    public long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public int getPlaybackPosition() {
        return playbackPosition;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getQuality() {
        return quality;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    protected long id;

    protected long folderId;

    protected long dateAdded;

    protected long dateModified;

    protected long duration;

    /**
     * The column-named accessors also use this field as last watch time, last play time, play
     * position and last position.
     */
    protected long size;

    /**
     * Also holds the progress value of getProgress, setProgress, setPlayProgress and the
     * last-watch-progress pair.
     */
    protected int width;

    protected int height;

    protected int rotation;

    protected int bitrate;

    protected int frameRate;

    protected int quality;

    /**
     * Also returned as play count and play state.
     */
    protected int playbackPosition;

    protected String title;

    protected String thumbnailPath;

    protected String path;

    protected String displayName;

    /**
     * Also read as private path and source path.
     */
    protected String mimeType;

    protected boolean favorite;

    /**
     * Also read and written as the recycle-bin path.
     */
    protected String originalPath;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(folderId);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeLong(duration);
        dest.writeLong(size);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeInt(bitrate);
        dest.writeInt(frameRate);
        dest.writeInt(quality);

        dest.writeInt(playbackPosition);

        dest.writeString(title);
        dest.writeString(thumbnailPath);
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeString(mimeType);

        dest.writeByte((byte) (favorite ? 1 : 0));

        dest.writeString(originalPath);
    }

    // Column-named accessors the DAO code and the screens use (see VideoInsertionAdapter's bind order).
    public int getPlayCount() { return playbackPosition; }
    /**
     * setPlayCount(3) makes getPlaybackPosition(), getPlayCount() and getPlayState() all return 3.
     */
    public void setPlayCount(int playCount) { this.playbackPosition = playCount; }
    public int getPlayState() { return playbackPosition; }
    public long getLastWatchTime() { return size; }
    public void setLastWatchTime(long lastWatchTime) { this.size = lastWatchTime; }
    public long getLastPlayTime() { return size; }
    public void setPlayPosition(long position) { this.size = position; }
    /**
     * The int widens to long on assignment: setLastPosition(1500) stores 1500L in size, so
     * getSize() and getLastWatchTime() both return 1500 afterwards.
     */
    public void setLastPosition(int position) { this.size = position; }
    public int getLastWatchProgress() { return width; }
    public void setLastWatchProgress(int progress) { this.width = progress; }
    public int getProgress() { return width; }
    /**
     * setProgress(40) replaces the stored width, so getWidth() then returns 40.
     */
    public void setProgress(int progress) { this.width = progress; }
    public void setPlayProgress(int progress) { this.width = progress; }
    public int getAudioTrack() { return bitrate; }
    /**
     * bitrate and frameRate double as audio track and audio track index, so setAudioTrack(2) makes
     * getBitrate() return 2.
     */
    public void setAudioTrack(int audioTrack) { this.bitrate = audioTrack; }
    public int getAudioTrackIndex() { return frameRate; }
    public void setAudioTrackIndex(int index) { this.frameRate = index; }
    public int getThumbnailErrorCount() { return quality; }
    /**
     * Shares quality, so counting thumbnail errors changes what getQuality() returns.
     */
    public void setThumbnailErrorCount(int count) { this.quality = count; }
    public String getThumbnail() { return thumbnailPath; }
    public void setThumbnail(String thumbnail) { this.thumbnailPath = thumbnail; }
    public String getFolderPath() { return displayName; }
    /**
     * Writes displayName, so getDisplayName() returns the folder path afterwards.
     */
    public void setFolderPath(String folderPath) { this.displayName = folderPath; }
    public String getPrivatePath() { return mimeType; }
    public void setPrivatePath(String privatePath) { this.mimeType = privatePath; }
    public String getSourcePath() { return mimeType; }
    public boolean isPrivate() { return favorite; }
    /**
     * Shares favorite with setFavorite, so setPrivate(true) also makes isFavorite() return true,
     * and the flag travels in the same parcel byte.
     */
    public void setPrivate(boolean isPrivate) { this.favorite = isPrivate; }
    public String getRecycleBinPath() { return originalPath; }
    public void setRecycleBinPath(String recycleBinPath) { this.originalPath = recycleBinPath; }
    /**
     * Writes the same field as setId, and so changes what equals compares first.
     */
    public void setVideoId(long id) { this.id = id; }
}

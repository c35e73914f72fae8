/*
 * Builds a RecycleBinEntity by copying the fields of a VideoEntity into a new object of this
 * subclass.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

public class RecycleBinEntity extends VideoEntity {

    public RecycleBinEntity() {

    }

    /**
     * id and originalPath are not copied. The copy starts with id 0, and getRecycleBinPath(),
     * which reads originalPath, returns null until a setter fills it.
     */
    public RecycleBinEntity(VideoEntity original) {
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
        favorite = original.isFavorite();
        mimeType = original.getMimeType();
    }
}

/*
 * Builds a PrivateVideoEntity as a field-by-field copy of an existing VideoEntity.
 */
package com.quavitix.video.mediadiscoverer.data.entity;

public class PrivateVideoEntity extends VideoEntity {

    public PrivateVideoEntity() {

    }

    /**
     * id, mimeType and favorite are not copied and keep 0, null and false. isPrivate() and
     * getPrivatePath() read favorite and mimeType, so on a new copy they return false and null.
     */
    public PrivateVideoEntity(VideoEntity video) {
        folderId = video.getFolderId();

        dateAdded = video.getDateAdded();
        dateModified = video.getDateModified();
        duration = video.getDuration();
        size = video.getSize();

        width = video.getWidth();
        height = video.getHeight();
        rotation = video.getRotation();
        bitrate = video.getBitrate();
        frameRate = video.getFrameRate();
        quality = video.getQuality();

        playbackPosition = video.getPlaybackPosition();

        title = video.getTitle();
        thumbnailPath = video.getThumbnailPath();
        path = video.getPath();
        displayName = video.getDisplayName();

        originalPath = video.getOriginalPath();
    }
}

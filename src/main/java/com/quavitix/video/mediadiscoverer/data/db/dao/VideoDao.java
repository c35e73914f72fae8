/*
 * Declares operations on video entities: lookups by folder and over all videos that return lists
 * directly, batch delete and update, an insert that returns a row id, a rename within a folder,
 * and two LiveData queries built from SupportSQLiteQuery objects the caller supplies.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.Collection;
import java.util.List;

public interface VideoDao {

    List<VideoEntity> getByFolderId(long folderId);

    List<VideoEntity> getAllVideos();

    void deleteVideos(VideoEntity... videos);

    void updateVideos(List<VideoEntity> videos);

    void deleteAllVideos(Collection<VideoEntity> videos);

    long insert(VideoEntity video);

    void update(VideoEntity... video);

    /**
     * Passes the single entity to the varargs update as a one-element array.
     */
    default void updateVideo(VideoEntity video) { update(video); }

    void renameVideo(long folderId, String oldPath, String newPath);

    LiveData<List<VideoEntity>> getVideosByQuery(SupportSQLiteQuery query);

    LiveData<List<VideoEntity>> searchVideosByQuery(SupportSQLiteQuery query);
}

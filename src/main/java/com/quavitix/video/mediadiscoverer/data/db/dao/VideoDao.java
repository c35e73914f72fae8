package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.Collection;
import java.util.List;

public interface VideoDao {

    List<VideoEntity> getByFolderId(long folderId);

    List<VideoEntity> getAll();

    void insertAll(VideoEntity... videos);

    void insertList(List<VideoEntity> videos);

    void insertCollection(Collection<VideoEntity> videos);

    long insert(VideoEntity video);

    void update(VideoEntity... video);

    void updatePaths(long folderId, String oldPath, String newPath);

    /**
     * Both live queries take caller-built SQL, so the columns returned depend entirely on the
     * query passed in.
     */
    LiveData<List<VideoEntity>> queryLiveData(SupportSQLiteQuery query);

    LiveData<List<VideoEntity>> queryLiveDataAlt(SupportSQLiteQuery query);
}

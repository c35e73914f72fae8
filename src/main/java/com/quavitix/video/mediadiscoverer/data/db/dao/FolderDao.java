/*
 * Declares the folder storage operations that callers use: inserting a folder and getting its row
 * id back, looking folders up by id or path, updating or deleting them, and running caller-built
 * SQL queries whose results are delivered as observable LiveData lists.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;

import java.util.Collection;
import java.util.List;

public interface FolderDao {

    long insertFolder(FolderEntity folder);

    FolderEntity getFolderById(long folderId);

    FolderEntity getFolderByPath(String path);

    List<FolderEntity> getAllFolders();

    void updateFolder(long folderId, String folderName, String folderThumbnail);

    void deleteFolders(Collection<FolderEntity> folders);

    void updateFolders(FolderEntity... folders);

    /**
     * The query object is supplied whole by the caller, so both its SQL text and its projection
     * are decided outside this interface.
     */
    LiveData<List<FolderEntity>> getFolders(SupportSQLiteQuery query);

    LiveData<List<FolderWithVideoEntity>> getFoldersWithVideos(SupportSQLiteQuery query);

    List<FolderEntity> getFoldersByPath(String path);

}

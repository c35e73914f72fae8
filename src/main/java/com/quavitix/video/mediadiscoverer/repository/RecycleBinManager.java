/*
 * Moves videos into a hidden recycle bin directory under the pictures location, and restores them
 * from it or deletes them permanently. Moving renames the file into the bin, records a
 * RecycleBinEntity with the bin path and the original path, and removes the video row. Restoring
 * reverses this and recreates the folder row when needed. The file and database work runs on the
 * disk executor inside one database transaction, and results come back through LiveData. The media
 * scanner is asked to rescan the affected paths.
 */
package com.quavitix.video.mediadiscoverer.repository;

import android.app.Application;
import android.media.MediaScannerConnection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JFileUtl;

public class RecycleBinManager {
    private static final String NOMEDIA = ".nomedia";

    private static RecycleBinManager instance;
    private Application application;
    private MediaDatabase database;
    private AppExecutors executors;

    private RecycleBinManager(Application application, MediaDatabase database) {
        this.application = application;
        this.database = database;
        this.executors = new AppExecutors();
    }

    /**
     * Double-checked lazy creation. The lock object is PrivateVideoManager.class, the same one
     * that class's getInstance uses, so the two creations run one at a time.
     */
    public static RecycleBinManager getInstance(Application application,
                                                MediaDatabase database) {
        if (instance == null) {
            synchronized (PrivateVideoManager.class) {
                if (instance == null) {
                    instance = new RecycleBinManager(application, database);
                }
            }
        }
        return instance;
    }

    public LiveData<List<RecycleBinEntity>> getRecycleBinItems() {
        return database.getRecycleBinDao().getAll();
    }

    /**
     * The bin directory and its .nomedia marker are created on the calling thread, and the move
     * runs later on the disk executor. The try covers only that setup. Its setValue(false) needs
     * the main thread, so this method must be called from there.
     */
    public LiveData<Boolean> moveFoldersToRecycleBin(List<FolderEntity> folderEntities) {
        MutableLiveData<Boolean> moveToRecycleResult = new MutableLiveData<>();

        File recycleBinFolder;

        try {
            // The bin sits under a dot-prefixed folder named after the package, and its path
            // includes a directory named .nomedia; a .nomedia file is created inside the bin as
            // well.
            recycleBinFolder =
                    new File(JFileUtl.getPictureFile(),
                            "." + application.getPackageName() + "/.nomedia/video/recycleBin");
            if (!recycleBinFolder.exists()) {
                recycleBinFolder.mkdirs();
            }

            File noMedia = new File(recycleBinFolder, NOMEDIA);
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }

            executors.getDiskExecutor().execute(() -> {
                database.runInTransaction(() -> {
                    List<VideoEntity> videos = new ArrayList<>();
                    // Folders are keyed by name, so when several share a name the map keeps only
                    // the last one, while videos from every match are still gathered. Each given
                    // folder's name is passed as the path argument of the lookup.
                    Map<String, FolderEntity> foldersToRemove = new HashMap<>(16);
                    for (FolderEntity folder : folderEntities) {
                        List<FolderEntity> folders = database.getFolderDao().getFoldersByPath(folder.getName());
                        for (FolderEntity folderEntity : folders) {
                            foldersToRemove.put(folderEntity.getName(), folderEntity);
                            videos.addAll(database.getVideoDao().getByFolderId(folderEntity.getId()));
                        }
                    }

                    // A video whose file is missing or fails to rename keeps its row. A moved
                    // video gets a bin row with the new path and its old path as originalPath,
                    // which restoreFromRecycleBin uses as the destination.
                    for (VideoEntity videoEntity : videos) {
                        File originalFile = new File(videoEntity.getPath());
                        if (originalFile.exists()) {
                            // The bin is flat: each file keeps only its base name, so same-named
                            // videos from different folders target the same bin path.
                            File newFile = new File(recycleBinFolder, originalFile.getName());
                            if (FileUtils2.renameFile(originalFile, newFile)) {
                                RecycleBinEntity recycleBinEntity = new RecycleBinEntity(videoEntity);
                                recycleBinEntity.setPath(newFile.getPath());
                                recycleBinEntity.setOriginalPath(videoEntity.getPath());
                                database.getRecycleBinDao().insert(recycleBinEntity);
                                database.getVideoDao().deleteVideos(new VideoEntity[]{videoEntity});
                                MediaScannerConnection.scanFile(application.getApplicationContext(),
                                        new String[]{videoEntity.getPath(), recycleBinEntity.getPath()}, null
                                        , null);
                            }
                        }
                    }

                    // Every collected folder row is deleted after the loop, including folders
                    // whose videos could not all be moved.
                    database.getFolderDao().deleteFolders(foldersToRemove.values());
                    moveToRecycleResult.postValue(true);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            moveToRecycleResult.setValue(false);
        }

        return moveToRecycleResult;
    }

    /**
     * Same move as moveFoldersToRecycleBin for an explicit list, but the setup also runs on the
     * disk executor and any exception posts false. Skipped videos (missing file or failed rename)
     * still leave the result true.
     */
    public LiveData<Boolean> moveVideosToRecycleBin(List<VideoEntity> videoEntities) {
        MutableLiveData<Boolean> moveToRecycleResult = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            try {
                File recycleBinFolder =
                        new File(JFileUtl.getPictureFile(),
                                "." + application.getPackageName() + "/.nomedia/video/recycleBin");
                if (!recycleBinFolder.exists()) {
                    recycleBinFolder.mkdirs();
                }

                File noMedia = new File(recycleBinFolder, NOMEDIA);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }

                database.runInTransaction(() -> {
                    for (VideoEntity videoEntity : videoEntities) {
                        File originalFile = new File(videoEntity.getPath());
                        if (originalFile.exists()) {
                            File newFile = new File(recycleBinFolder, originalFile.getName());
                            if (FileUtils2.renameFile(originalFile, newFile)) {
                                RecycleBinEntity recycleBinEntity = new RecycleBinEntity(videoEntity);
                                recycleBinEntity.setPath(newFile.getPath());
                                recycleBinEntity.setOriginalPath(videoEntity.getPath());
                                database.getRecycleBinDao().insert(recycleBinEntity);
                                database.getVideoDao().deleteVideos(new VideoEntity[]{videoEntity});
                                MediaScannerConnection.scanFile(application.getApplicationContext(),
                                        new String[]{videoEntity.getPath(), recycleBinEntity.getPath()}, null
                                        , null);
                            }
                        }
                    }

                    moveToRecycleResult.postValue(true);
                });
            } catch (Exception e) {
                e.printStackTrace();
                moveToRecycleResult.postValue(false);
            }
        });

        return moveToRecycleResult;
    }

    /**
     * Permanently deletes bin files. A row is removed only after its file is deleted, so an entry
     * whose file is already missing or cannot be deleted stays listed. An exception posts false,
     * but rows removed before it stay removed, because the catch is inside the transaction body.
     */
    public LiveData<Boolean> deleteFromRecycleBin(List<RecycleBinEntity> recycleBinEntities) {
        MutableLiveData<Boolean> deleteResult = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            database.runInTransaction(() -> {
                try {
                    for (RecycleBinEntity recycleBinEntity : recycleBinEntities) {
                        File originalFile = new File(recycleBinEntity.getPath());
                        if (originalFile.exists()) {
                            if (originalFile.delete()) {
                                database.getRecycleBinDao().delete(new RecycleBinEntity[]{recycleBinEntity});
                                MediaScannerConnection.scanFile(application.getApplicationContext(),
                                        new String[]{recycleBinEntity.getPath()}, null, null);
                            }
                        }
                    }
                    deleteResult.postValue(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteResult.postValue(false);
                }
            });
        });
        return deleteResult;
    }

    /**
     * Moves each bin file back to its originalPath and turns its bin row into a video row. Entries
     * whose bin file is missing, whose destination exists or whose rename fails are left
     * unchanged, and true is still posted unless an exception occurs.
     */
    public LiveData<Boolean> restoreFromRecycleBin(List<RecycleBinEntity> recycleBinEntities) {
        MutableLiveData<Boolean> restoreResult = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            database.runInTransaction(() -> {
                try {
                    for (RecycleBinEntity recycleBinEntity : recycleBinEntities) {
                        File originalFile = new File(recycleBinEntity.getPath());
                        if (originalFile.exists()) {
                            // originalPath is the restore destination. If a file already exists
                            // there, the item stays in the bin.
                            File newFile = new File(recycleBinEntity.getOriginalPath());
                            if (newFile.getParentFile() != null &&
                                    !newFile.getParentFile().exists()) {
                                newFile.getParentFile().mkdirs();
                            }
                            if (!newFile.exists()) {
                                if (FileUtils2.renameFile(originalFile, newFile)) {
                                    // The copy gets id 0 for a new video row and drops
                                    // originalPath, which only bin rows use.
                                    VideoEntity videoEntity = new VideoEntity(recycleBinEntity);
                                    videoEntity.setId(0L);
                                    videoEntity.setPath(newFile.getPath());
                                    videoEntity.setOriginalPath(null);

                                    long folderId;
                                    // displayName is looked up as a folder path. When no folder
                                    // matches, one named after the destination's parent directory
                                    // is created with this video's dateModified and thumbnail.
                                    FolderEntity folderEntity =
                                            database.getFolderDao().getFolderByPath(videoEntity.getDisplayName());
                                    if (folderEntity == null) {
                                        folderEntity =
                                                new FolderEntity(videoEntity.getDateModified(),
                                                        newFile.getParentFile().getName(),
                                                        videoEntity.getDisplayName());
                                        folderEntity.setThumbnailPath(videoEntity.getThumbnailPath());
                                        folderId = database.getFolderDao().insertFolder(folderEntity);
                                    } else {
                                        folderId = folderEntity.getId();
                                    }

                                    videoEntity.setFolderId(folderId);
                                    database.getVideoDao().insert(videoEntity);
                                    database.getRecycleBinDao().delete(new RecycleBinEntity[]{recycleBinEntity});

                                    // Rescans the restored path and the vacated bin path.
                                    MediaScannerConnection.scanFile(application.getApplicationContext(),
                                            new String[]{videoEntity.getPath(), recycleBinEntity.getPath()}, null, null);
                                }
                            }
                        }
                    }
                    restoreResult.postValue(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    restoreResult.postValue(false);
                }
            });
        });
        return restoreResult;
    }
}

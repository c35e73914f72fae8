/*
 * Keeps a local database of videos and folders in step with the device's MediaStore video index,
 * and offers queries, renaming, deletion and bulk updates over it. scanVideos queries MediaStore
 * on the single-thread disk executor and passes the cursor to syncVideos. syncVideos inserts new
 * rows, updates changed ones, links each video to a folder row through syncFolder, and removes
 * rows that are no longer reported. Each inserted or kept video is then handed to
 * generateThumbnail, which runs on the background pool to fill in missing metadata and write a
 * JPEG thumbnail. Asynchronous results reach callers through LiveData values posted from worker
 * threads.
 */
package com.quavitix.video.mediadiscoverer.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaScanner {
    /**
     * The one shared scanner, created on the first getInstance call.
     */
    private static MediaScanner instance;

    private Application application;

    private MediaDatabase database;

    /**
     * The scanner builds its own executor set, so every method here shares one disk queue and one
     * background pool.
     */
    private AppExecutors executors;

    private MediaScanner(Application application, MediaDatabase database) {
        this.application = application;
        this.database = database;
        executors = new AppExecutors();
    }

    /**
     * Only the first call's arguments are used; later calls ignore them and return the existing
     * scanner.
     */
    public static MediaScanner getInstance(Application application, MediaDatabase database) {
        // double locking
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner(application, database);
                }
            }
        }
        return instance;
    }

    /**
     * Loads every stored video keyed by path and every folder keyed by name, then walks the
     * cursor. Each stored path that is seen is removed from cachedVideos, so entries left after
     * the walk are rows whose file MediaStore no longer reports, or whose file is gone; those rows
     * and their thumbnails are deleted. A null cursor leaves the database untouched.
     */
    private void syncVideos(Cursor cursor) {
        // Ensures the thumbnail directory exists under the app's external Pictures directory
        // before any thumbnail job is queued.
        File thumbFile = new File(application.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail");
        if (!thumbFile.exists())
            thumbFile.mkdir();

        Map<String, VideoEntity> cachedVideos = new HashMap<>(16);
        Map<String, FolderEntity> cachedFolders = new HashMap<>(16);
        Iterator<VideoEntity> videoEntityIterator;
        for (videoEntityIterator = database.getVideoDao().getAllVideos().iterator(); videoEntityIterator.hasNext(); ) {
            VideoEntity next = videoEntityIterator.next();
            cachedVideos.put(next.getPath(), next);
        }
        for (FolderEntity entity : database.getFolderDao().getAllFolders()) {
            cachedFolders.put(entity.getName(), entity);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Rows with no DATA path, or whose file no longer exists, are skipped, so any
                    // stored row for them stays in cachedVideos and is deleted below.
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            // The parent directory path is the folder key, kept in the video's
                            // display-name field and matched against folder rows in syncFolder.
                            String folderName = file.getParent();
                            long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                            // When MediaStore has no title, the file name is used with its
                            // extension, e.g. /sdcard/Movies/a.mp4 gives "a.mp4".
                            if (TextUtils.isEmpty(title)) {
                                title = file.getName();
                            }
                            VideoEntity entity = cachedVideos.get(path);
                            // For a new path, the folder id is set by syncFolder before the insert
                            // so that the link is stored. The returned row id is kept because
                            // generateThumbnail names the thumbnail file after it.
                            if (entity == null) {
                                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                                entity = new VideoEntity(size, dateModified, duration,
                                        width, height, title, "", path, folderName);
                                syncFolder(cachedFolders, entity);
                                long id = database.getVideoDao().insert(entity);
                                entity.setId(id);
                                generateThumbnail(entity);
                            } else {
                                // Removing the path marks this stored video as still present, so
                                // the deletion pass below keeps it.
                                cachedVideos.remove(entity.getPath());
                                boolean isUpdated = false;
                                if (entity.getDateModified() != dateModified) {
                                    entity.setDateModified(dateModified);
                                    isUpdated = true;
                                }
                                if (!TextUtils.equals(entity.getTitle(), title)) {
                                    entity.setTitle(title);
                                    isUpdated = true;
                                }
                                // When the stored folder key differs from the parent of the
                                // current path, the path and the folder key are rewritten
                                // together.
                                if (!TextUtils.equals(entity.getDisplayName(), folderName)) {
                                    entity.setPath(path);
                                    entity.setDisplayName(folderName);
                                    isUpdated = true;
                                }
                                // syncFolder runs for every kept video, even an unchanged one, so
                                // its folder is marked as still present and its date and thumbnail
                                // can advance.
                                syncFolder(cachedFolders, entity);
                                if (isUpdated) {
                                    database.getVideoDao().updateVideo(entity);
                                }
                                // Kept videos are queued too; the job skips frame extraction when
                                // the thumbnail file already exists, and gives up after repeated
                                // failures.
                                generateThumbnail(entity);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // What is left here is every stored video that was not matched in this scan.
            if (!cachedVideos.isEmpty()) {
                database.getVideoDao().deleteAllVideos(cachedVideos.values());
                Iterator<VideoEntity> iterator = cachedVideos.values().iterator();
                while (iterator.hasNext()) {
                    VideoEntity next = iterator.next();
                    final File thumbNail = new File(next.getThumbnailPath());
                    if (thumbNail.exists()) {
                        thumbNail.delete();
                    }
                }
            }
            // Folders that syncFolder did not remove from the map matched no existing folder
            // lookup in this scan and are deleted.
            if (!cachedFolders.isEmpty()) {
                database.getFolderDao().deleteFolders(cachedFolders.values());
            }
        }
    }

    /**
     * Finds or creates the folder row for the video's parent directory and writes its id into the
     * video's folderId. A folder's dateAdded follows the newest modification date among its
     * videos, and its thumbnail follows that newest video.
     */
    private void syncFolder(Map<String, FolderEntity> cachedFolders, VideoEntity entity) {
        FolderEntity folderEntity = database.getFolderDao().getFolderByPath(entity.getDisplayName());
        if (folderEntity == null) {
            File file = new File(entity.getDisplayName());
            // If the directory itself is gone, no folder is created and the video's folderId stays
            // as it was.
            if (!file.exists()) return;
            folderEntity = new FolderEntity(entity.getDateModified(),
                    file.getName(), entity.getDisplayName());
            // A video found for the first time still has an empty thumbnail path here, so a new
            // folder gets its thumbnail later, from generateThumbnail's transaction.
            if (folderEntity.getDateAdded() <= entity.getDateModified()
                    && !TextUtils.isEmpty(entity.getThumbnailPath())) {
                folderEntity.setThumbnailPath(entity.getThumbnailPath());
            }
            entity.setFolderId(database.getFolderDao().insertFolder(folderEntity));
        } else {
            // Removing the folder from cachedFolders keeps it out of the deletion pass in
            // syncVideos.
            if (!cachedFolders.isEmpty()) {
                cachedFolders.remove(folderEntity.getName());
            }
            entity.setFolderId(folderEntity.getId());
            boolean isUpdated = false;
            // Example: a folder dated 100 and a video dated 150 set dateAdded to 150, and the
            // folder takes this video's thumbnail if it has one. A video dated 90 leaves the date
            // alone. Equal dates also pass, so re-syncing the newest video marks the folder as
            // updated.
            if (folderEntity.getDateAdded() <= entity.getDateModified()) {
                folderEntity.setDateAdded(entity.getDateModified());
                if (!TextUtils.isEmpty(entity.getThumbnailPath())) {
                    folderEntity.setThumbnailPath(entity.getThumbnailPath());
                }
                isUpdated = true;
            }
            if (!folderEntity.getName().equals(entity.getDisplayName())) {
                folderEntity.setName(entity.getDisplayName());
                File f = new File(entity.getDisplayName());
                folderEntity.setPath(f.getName());
                isUpdated = true;
            }
            // The folder is written only when its date or name changed.
            if (isUpdated) {
                database.getFolderDao().updateFolders(new FolderEntity[]{folderEntity});
            }
        }
    }

    /**
     * Retrieve metadata
     * Create Thumbnail
     */
    private void generateThumbnail(final VideoEntity entity) {
        // Runs on the three-thread background pool, so several videos are processed at once and
        // this method returns before the work is done.
        executors.getBackgroundExecutor().execute(() -> {
            File thumbFile = new File(application.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail");
            if (!thumbFile.exists())
                thumbFile.mkdir();

            // quality counts failed attempts and is incremented in the catch block. After three
            // failures it exceeds 2, and the video is not retried.
            if (entity.getQuality() > 2) {
                return;
            }

            boolean updated = false;
            // One retriever is opened lazily, the first time any field or frame is needed, and is
            // reused for the rest of the job.
            MediaMetadataRetriever retriever = null;
            try {
                // A duration of 0 is treated as unknown and read from the file in milliseconds; if
                // the metadata is missing, 0 is stored again.
                if (entity.getDuration() == 0) {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(entity.getPath());
                    String duration = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    entity.setDuration(TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
                    updated = true;
                }
                if (entity.getHeight() == 0) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(entity.getPath());
                    }
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    entity.setHeight(TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width));
                    updated = true;
                }
                if (entity.getRotation() == 0) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(entity.getPath());
                    }
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    entity.setRotation(TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height));
                    updated = true;
                }
                // An existing thumbnail path is reused. Otherwise the file is named after the row
                // id, e.g. id 42 gives <thumbnail dir>/42 with no extension, which is why the
                // insert id must be set before this runs.
                String pathThumbnail;
                if (!TextUtils.isEmpty(entity.getThumbnailPath())) {
                    pathThumbnail = entity.getThumbnailPath();
                } else {
                    pathThumbnail = thumbFile.getPath() + File.separator + entity.getId();
                }
                final File thumbNail = new File(pathThumbnail);
                // A frame is decoded only when no file exists at that path, so rerunning the job
                // for a kept video does no decoding.
                if (!thumbNail.exists()) {
                    if (retriever == null) {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(entity.getPath());
                    }
                    // Videos under 5 s pass a time of -1, which lets the retriever pick a
                    // representative frame. Longer ones take the sync frame closest to 3 s
                    // (3,000,000 µs).
                    boolean isShort = entity.getDuration() < 5000;
                    Bitmap thumb = retriever.getFrameAtTime(isShort ? -1 : 3000 * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (thumb != null) {
                        boolean isLandscape = entity.getHeight() >= entity.getRotation();
                        // The frame is scaled and center-cropped to 480x270 or 270x480, and the
                        // input bitmap is recycled.
                        thumb = ThumbnailUtils.extractThumbnail(thumb, isLandscape ? 480 : 270, isLandscape ? 270 : 480,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (thumb != null) {
                            final FileOutputStream fos = new FileOutputStream(thumbNail);
                            // Written as JPEG at quality 85.
                            thumb.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                            fos.close();
                        }
                        entity.setThumbnailPath(pathThumbnail);
                        updated = true;
                    }
                }
                if (updated) {
                    // The video and its folder are written in one transaction. The folder adopts
                    // this thumbnail only if this video is at least as new as the folder's date,
                    // the same rule syncFolder uses.
                    database.runInTransaction(() -> {
                        database.getVideoDao().updateVideo(entity);
                        FolderEntity folderEntity = database.getFolderDao().getFolderById(entity.getFolderId());
                        if (folderEntity != null && folderEntity.getDateAdded() <= entity.getDateModified()) {
                            folderEntity.setThumbnailPath(entity.getThumbnailPath());
                            database.getFolderDao().updateFolders(new FolderEntity[]{folderEntity});
                        }
                    });
                }
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setQuality(entity.getQuality() + 1);
                database.getVideoDao().updateVideo(entity);
                if (retriever != null) {
                    // release is wrapped because it can throw IOException; a failure here is
                    // ignored.
                    try { retriever.release(); } catch (java.io.IOException ignored) { }
                }
            }
        });
    }

    /**
     * Each call queues a new scan on the single-thread disk executor, so overlapping calls run one
     * after another. The returned LiveData only ever receives true, once the database sync
     * finishes; thumbnail jobs may still be running at that point.
     */
    public synchronized LiveData<Boolean> scanVideos() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            long startTime = System.currentTimeMillis();
            final ContentResolver contentResolver = application.getApplicationContext().getContentResolver();

            // Newest first by modification date. The Audio constant names the same date_modified
            // column as the Video one.
            Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DATA}, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
            syncVideos(videoCursor);
            liveData.postValue(true);
            // Logs how long the MediaStore query and database sync took, in ms.
            Log.i("Media", (System.currentTimeMillis() - startTime) + "ms");
        });
        return liveData;
    }

    /**
     * sort is inserted verbatim as the ORDER BY clause, e.g. "video_title ASC", and the DAO
     * returns observable results.
     */
    public LiveData<List<VideoEntity>> getVideosInFolder(long folderId, String sort) {
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video WHERE folder_id = " + folderId + " ORDER BY " + sort);
        return database.getVideoDao().getVideosByQuery(query);
    }

    /**
     * The original extension is kept, so renaming /m/a.mp4 to "b" gives /m/b.mp4. False is posted
     * when the source is missing, the target already exists or renameTo fails. On success, both
     * the new and old paths are rescanned so MediaStore can update its entries, and the database
     * row is renamed in the scan-completion callback.
     */
    public LiveData<Boolean> renameVideo(VideoEntity entity, String newName) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            String extensionName = entity.getPath().substring(entity.getPath().lastIndexOf("."));
            File oldFile = new File(entity.getPath());
            File newFile = new File(oldFile.getParentFile(), newName + extensionName);
            boolean result = oldFile.exists() && !newFile.exists() ? oldFile.renameTo(newFile) : false;

            if (result) {
                String newPath = newFile.getPath();
                MediaScannerConnection.scanFile(application.getApplicationContext(), new String[]{newPath, entity.getPath()},
                        null,
                        (s, uri) -> {
                            database.getVideoDao().renameVideo(entity.getId(), newName, newPath);
                            liveData.postValue(true);
                        });
            } else {
                liveData.postValue(false);
            }
        });
        return liveData;
    }

    /**
     * Same as getVideosInFolder but over all videos; sort is again used verbatim.
     */
    public LiveData<List<VideoEntity>> getVideosSorted(String sort) {
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video ORDER BY " + sort);
        return database.getVideoDao().getVideosByQuery(query);
    }

    /**
     * The keyword is wrapped in % and quoted by sqlEscapeString, so "cat" matches any title
     * containing "cat", and a quote inside the keyword is doubled instead of ending the literal.
     */
    public LiveData<List<VideoEntity>> searchVideos(String keyword, String sort) {
        String searchKey = DatabaseUtils.sqlEscapeString('%' + keyword + '%');
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM video WHERE video_title LIKE " + searchKey + " ORDER BY " + sort);
        return database.getVideoDao().searchVideosByQuery(query);
    }

    /**
     * Builds one MediaStore delete per video, matched by its DATA path, and sends them all in one
     * applyBatch. Results come back in the same order as the operations, so index i maps to
     * videos.get(i). Only videos that MediaStore actually removed (count > 0) get their file,
     * database row and thumbnail deleted. True is posted after the batch even if some counts were
     * 0; false is posted if applyBatch throws.
     */
    public LiveData<Boolean> deleteVideos(List<VideoEntity> videos) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            database.runInTransaction(() -> {
                final ContentResolver contentResolver = application.getApplicationContext().getContentResolver();
                final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (VideoEntity entity : videos) {
                    operations.add(ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                            .withSelection(MediaStore.Files.FileColumns.DATA + "=?", new String[]{entity.getPath() + ""}).build());
                }
                try {
                    final ContentProviderResult[] contentProviderResults = contentResolver.applyBatch(MediaStore.AUTHORITY, operations);
                    for (int result = 0; result < contentProviderResults.length; result++) {
                        if (contentProviderResults[result].count > 0) {
                            final File file = new File(videos.get(result).getPath());
                            final File thumbNail = new File(videos.get(result).getThumbnailPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            database.getVideoDao().deleteVideos(new VideoEntity[]{videos.get(result)});
                            if (thumbNail.exists()) {
                                thumbNail.delete();
                            }
                        }
                    }
                    liveData.postValue(true);
                } catch (Exception e) {
                    liveData.postValue(false);
                    e.printStackTrace();
                }
            });
        });
        return liveData;
    }

    /**
     * Fire-and-forget: all given rows are written in one transaction on the disk executor, queued
     * behind any running scan.
     */
    public void updateVideos(VideoEntity... videos) {
        executors.getDiskExecutor().execute(() -> {
            database.runInTransaction(() -> database.getVideoDao().update(videos));
        });
    }
}

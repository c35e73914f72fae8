/*
 * Hides videos by renaming them into a "common" folder under a VPrivate directory in the pictures
 * location, and keeps their rows in a separate private table. A JSON config file in that folder
 * maps each original path to its hidden path. setVideoPrivate and deleteVideos rewrite that file,
 * and loadPrivateVideos reads it to rebuild private rows and folders, then queues
 * generateThumbnail for each video. Private rows keep the hidden path in mimeType and the original
 * parent directory in displayName, and the reverse move and deletion rely on both. File and
 * database work runs on executor threads, and callers get results through LiveData.
 */
package com.quavitix.video.mediadiscoverer.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.util.FileUtils2;

import okio.Okio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JFileUtl;

public class PrivateVideoManager {
    private static final String THUMBNAIL_FOLDER = "thumbnail";
    private static final String PRIVATE_FOLDER = "VPrivate";
    private static final String PRIVATE_DATA_FOLDER = "common";
    private static final String CONFIG = ".config";
    private static final String NOMEDIA = ".nomedia";
    private static final String WARNING_TEXT = "Do not delete this folder";

    private static PrivateVideoManager instance;
    private Application application;
    private MediaDatabase database;
    /**
     * Supplies the background executor used for thumbnails and the disk executor used for file,
     * config and database work.
     */
    private AppExecutors executors;

    private PrivateVideoManager(Application application, MediaDatabase database) {
        this.application = application;
        this.database = database;
        this.executors = new AppExecutors();
    }

    /**
     * Double-checked lazy creation: later calls return the first instance and ignore their
     * arguments.
     */
    public static PrivateVideoManager getInstance(Application application,
                                                  MediaDatabase database) {
        if (instance == null) {
            synchronized (PrivateVideoManager.class) {
                if (instance == null) {
                    instance = new PrivateVideoManager(application, database);
                }
            }
        }
        return instance;
    }

    /**
     * Fills in missing metadata and writes a JPEG thumbnail for one private video on the
     * background executor. It reads from the hidden file whose path the mimeType field holds. One
     * retriever is opened lazily and shared by all steps, and a field is read only while it is
     * zero. Changes are saved together with the parent folder's thumbnail in one transaction. Any
     * exception is counted in the quality field instead.
     */
    private void generateThumbnail(PrivateVideoEntity videoEntity) {
        executors.getBackgroundExecutor().execute(() -> {
            // Thumbnails live in a thumbnail subfolder of the app-specific external pictures
            // directory.
            File targetDirectory =
                    new File(application.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            THUMBNAIL_FOLDER);
            if (!targetDirectory.exists()) {
                targetDirectory.mkdir();
            }

            // Give up after repeated failures on the same video
            if (videoEntity.getQuality() > 2) {
                return;
            }

            MediaMetadataRetriever mediaMetadataRetriever = null;

            try {
                // Set by every step that changes the entity, so the database write happens only
                // when something was filled in.
                boolean doUpdateVideo = false;
                // A duration of 0 counts as unknown; an empty metadata value leaves it at 0, so
                // the next call reads it again.
                if (videoEntity.getDuration() == 0) {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoEntity.getMimeType());
                    String durationString =
                            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoEntity.setDuration(TextUtils.isEmpty(durationString) ? 0
                            : Long.parseLong(durationString));
                    doUpdateVideo = true;
                }

                // The height field receives the width the retriever reports, and the rotation
                // field below receives the reported height; the orientation check further down
                // compares these two stored values.
                if (videoEntity.getHeight() == 0) {
                    if (mediaMetadataRetriever == null) {
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoEntity.getMimeType());
                    }

                    String widthString =
                            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    videoEntity.setHeight(TextUtils.isEmpty(widthString) ? 0
                            : Integer.parseInt(widthString));
                    doUpdateVideo = true;
                }

                if (videoEntity.getRotation() == 0) {
                    if (mediaMetadataRetriever == null) {
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoEntity.getMimeType());
                    }
                    String heightString =
                            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    videoEntity.setRotation(TextUtils.isEmpty(heightString) ? 0
                            : Integer.parseInt(heightString));
                    doUpdateVideo = true;
                }

                // The file name depends only on the row id, so the id must be set before this
                // runs; when the file already exists, no frame is extracted.
                String thumbPath =
                        targetDirectory.getPath() + File.separator + "private_" + videoEntity.getId();
                File file = new File(thumbPath);
                if (!file.exists()) {
                    if (mediaMetadataRetriever == null) {
                        mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoEntity.getMimeType());
                    }

                    // Videos under 5000 ms, including an unknown duration of 0, pass time -1,
                    // which lets the retriever pick a representative frame. Longer ones take the
                    // sync frame nearest 3,000,000 µs (3 s). Example: a 4200 ms clip uses -1 and a
                    // 60000 ms clip uses 3 s.
                    boolean shortVideo = videoEntity.getDuration() < 5000L;
                    Bitmap bitmap2 = mediaMetadataRetriever.getFrameAtTime(
                            shortVideo ? -1 : 3000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    if (bitmap2 != null) {
                        // Landscape when the stored height value is at least the stored rotation
                        // value: 1920 and 1080 give a 480x270 thumbnail, 1080 and 1920 give
                        // 270x480. OPTIONS_RECYCLE_INPUT recycles the extracted frame after
                        // scaling.
                        boolean isLand = videoEntity.getHeight() >= videoEntity.getRotation();
                        Bitmap resizedBitmap = ThumbnailUtils.extractThumbnail(bitmap2,
                                isLand ? 480 : 270,
                                isLand ? 270 : 480,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (resizedBitmap != null) {
                            FileOutputStream out = new FileOutputStream(file);
                            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                        }

                        videoEntity.setThumbnailPath(thumbPath);
                        doUpdateVideo = true;
                    }
                }

                // The insert and the folder update share one transaction. The folder takes this
                // video's thumbnail only when its dateAdded is not later than the video's
                // dateModified, so a folder stamped from a newer file keeps its current thumbnail.
                if (doUpdateVideo) {
                    database.runInTransaction(() -> {
                        database.getPrivateVideoDao().insert(videoEntity);
                        FolderEntity folderEntity =
                                database.getFolderDao().getFolderById(videoEntity.getFolderId());
                        if (folderEntity != null &&
                                folderEntity.getDateAdded() <= videoEntity.getDateModified()) {
                            folderEntity.setThumbnailPath(videoEntity.getThumbnailPath());
                            database.getFolderDao().updateFolders(new FolderEntity[]{folderEntity});
                        }
                    });
                }

                // Released here on success; the catch below releases it on failure.
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // quality works as a failure count, and the check near the top stops at values
                // above 2. Starting from 0, failures raise it to 1, 2 and then 3, and every call
                // after the third failure returns early.
                videoEntity.setQuality(videoEntity.getQuality() + 1);
                database.getPrivateVideoDao().update(videoEntity);
                if (mediaMetadataRetriever != null) {
                    // release() declares IOException here, so it needs its own catch inside the
                    // handler.
                    try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
                }
            }
        });
    }

    /**
     * Rebuilds private rows and folders from the config file and returns LiveData that turns true
     * when loading ends. If the VPrivate folder, its common folder or the config file is absent,
     * the value is set at once with setValue. LiveData allows that only on the main thread, so
     * this method must be called from there.
     */
    public LiveData<Boolean> loadPrivateVideos() {
        MutableLiveData<Boolean> loadComplete = new MutableLiveData<>();
        File privateFolder = new File(JFileUtl.getPictureFile(), PRIVATE_FOLDER);
        if (!privateFolder.exists()) {
            loadComplete.setValue(true);
            return loadComplete;
        }

        File privateDataDir = new File(privateFolder, PRIVATE_DATA_FOLDER);
        if (!privateDataDir.exists()) {
            loadComplete.setValue(true);
            return loadComplete;
        }

        File configFile = new File(privateDataDir, CONFIG);
        if (!configFile.exists()) {
            loadComplete.setValue(true);
            return loadComplete;
        }

        executors.getDiskExecutor().execute(() -> {
            try {
                // The config file maps each original path to its hidden file path
                com.squareup.moshi.Moshi.Builder builder = new com.squareup.moshi.Moshi.Builder();
                // The null default given here is what DefaultValueAdapter returns in place of a
                // read failure, and the null check below treats that like an empty config.
                builder.add(DefaultValueAdapter.wrap(Map.class, null));
                JsonAdapter<Map<String, String>> adapter = builder.build().adapter((Type) Map.class);
                Map<String, String> map = adapter.fromJson(Okio.buffer(Okio.source(configFile)));
                if (map == null || map.isEmpty()) {
                    loadComplete.postValue(true);
                    return;
                }
                // Keys are original paths and values are hidden file paths. Entries whose hidden
                // file no longer exists are skipped but stay in the config.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    File privateFile = new File(entry.getKey());
                    File realHiddenFile = new File(entry.getValue());
                    if (!realHiddenFile.exists()) {
                        continue;
                    }

                    // Folders are keyed by the original parent directory. A new folder is stamped
                    // with the hidden file's modification time. An existing folder has its
                    // dateAdded raised to that time when it is not later, so it ends at the newest
                    // time seen.
                    long folderId;
                    FolderEntity folderEntity =
                            database.getFolderDao().getFolderByPath(privateFile.getParent());
                    if (folderEntity == null) {
                        folderEntity =
                                new FolderEntity(realHiddenFile.lastModified(), privateFile.getParentFile().getName(),
                                        privateFile.getParent());
                        folderId = database.getFolderDao().insertFolder(folderEntity);
                    } else {
                        folderId = folderEntity.getId();
                        if (folderEntity.getDateAdded() <= realHiddenFile.lastModified()) {
                            folderEntity.setDateAdded(realHiddenFile.lastModified());
                            database.getFolderDao().updateFolders(new FolderEntity[]{folderEntity});
                        }
                    }
                    // The row keeps the original path in path, the original parent path in
                    // displayName and the hidden path in mimeType; setVideoPrivate and
                    // deleteVideos read these back. dateAdded receives the hidden file's length in
                    // bytes.
                    PrivateVideoEntity videoEntity = new PrivateVideoEntity();
                    videoEntity.setDateAdded(realHiddenFile.length());
                    videoEntity.setDateModified(realHiddenFile.lastModified());
                    // The title is the name up to its last dot, e.g. clip.final.mp4 gives
                    // clip.final. A name with no dot makes substring(0, -1) throw, and the outer
                    // catch then ends the loop for all remaining entries.
                    videoEntity.setTitle(privateFile.getName().substring(0, privateFile.getName().lastIndexOf(".")));
                    videoEntity.setPath(privateFile.getPath());
                    videoEntity.setFolderId(folderId);
                    videoEntity.setDisplayName(privateFile.getParent());
                    videoEntity.setMimeType(realHiddenFile.getPath());
                    videoEntity.setFavorite(true);
                    // The generated id is copied back because generateThumbnail names the
                    // thumbnail file after it.
                    long id = database.getPrivateVideoDao().insert(videoEntity);
                    videoEntity.setId(id);

                    // Queued on the background executor, so loadComplete can turn true before the
                    // thumbnails exist.
                    generateThumbnail(videoEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after the catch as well, so the value is true whether or not loading failed.
            loadComplete.postValue(true);
        });

        return loadComplete;
    }

    /**
     * Moves one video into or out of the private folder on the disk executor, and posts true on
     * success or false on any failure. In each direction the steps are: rename the file, rewrite
     * the whole config, then move the row between the video and private tables in one transaction.
     */
    public LiveData<Boolean> setVideoPrivate(VideoEntity videoEntity, boolean isPrivate) {
        MutableLiveData<Boolean> setPrivateState = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            try {
                boolean noError = true;
                // Setup runs on every call but creates folders and files only when absent. The
                // .nomedia file keeps media scanners away from the hidden files, and an empty
                // config file is created so the read below has a source.
                File privateFolder = new File(JFileUtl.getPictureFile(), PRIVATE_FOLDER);
                if (!privateFolder.exists()) {
                    privateFolder.mkdir();
                }

                File privateDataDir = new File(privateFolder, PRIVATE_DATA_FOLDER);
                if (!privateDataDir.exists()) {
                    privateDataDir.mkdir();
                }

                File noMedia = new File(privateDataDir, NOMEDIA);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }

                File warning = new File(privateDataDir, WARNING_TEXT);
                if (!warning.exists()) {
                    warning.createNewFile();
                }

                File configFile = new File(privateDataDir, CONFIG);
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }

                com.squareup.moshi.Moshi.Builder builder = new com.squareup.moshi.Moshi.Builder();
                builder.add(DefaultValueAdapter.wrap(Map.class, null));
                JsonAdapter<Map<String, String>> adapter = builder.build().adapter((Type) Map.class);
                Map<String, String> map = adapter.fromJson(Okio.buffer(Okio.source(configFile)));
                // A null result from an empty or unreadable config starts a fresh map, and the
                // next write replaces the file's content with that map.
                if (map == null) {
                    map = new HashMap<>();
                }

                if (isPrivate) {
                    File originalFile = new File(videoEntity.getPath());
                    if (originalFile.exists()) {
                        // The hidden name is the encoded title plus the current milliseconds, so
                        // repeated titles get distinct names. An empty encoding counts as failure.
                        String encodeFileName = FileUtils2.encodeBase64(videoEntity.getTitle());
                        if (!TextUtils.isEmpty(encodeFileName)) {
                            File newFile = new File(privateDataDir, encodeFileName + System.currentTimeMillis());
                            if (FileUtils2.renameFile(originalFile, newFile)) {
                                // The new entry is keyed by the original path, which
                                // loadPrivateVideos and the reverse move look up. The config is
                                // written before the database changes.
                                map.put(videoEntity.getPath(), newFile.getPath());
                                String json = adapter.toJson(map);

                                FileWriter fileWriter = new FileWriter(configFile);
                                fileWriter.write(json);
                                fileWriter.close();

                                // Copies the video into a private row that carries the hidden path
                                // in mimeType, and removes the public row. The media scanner is
                                // then asked to rescan both the hidden path and the old path.
                                database.runInTransaction(() -> {
                                    PrivateVideoEntity privateVideoEntity =
                                            new PrivateVideoEntity(videoEntity);
                                    privateVideoEntity.setFavorite(true);
                                    privateVideoEntity.setMimeType(newFile.getPath());
                                    database.getPrivateVideoDao().insert(privateVideoEntity);
                                    database.getVideoDao().deleteVideos(new VideoEntity[]{videoEntity});

                                    MediaScannerConnection.scanFile(application.getApplicationContext(),
                                            new String[]{privateVideoEntity.getMimeType(), privateVideoEntity.getPath()}, null,
                                            null);

                                    setPrivateState.postValue(true);
                                });
                                // Returning skips the final post because the transaction body has
                                // already posted true; if the transaction throws, the outer catch
                                // posts false.
                                return;
                            }
                        }

                        noError = false;
                    } else {
                        noError = false;
                    }
                } else {
                    // Reverse move: the entity carries the hidden path in mimeType and the
                    // original path in path, as loadPrivateVideos stores them. Missing parent
                    // directories of the original path are recreated.
                    File originalFile = new File(videoEntity.getMimeType());
                    if (originalFile.exists()) {
                        File newFile = new File(videoEntity.getPath());

                        if (newFile.getParentFile() != null &&
                                !newFile.getParentFile().exists()) {
                            newFile.getParentFile().mkdirs();
                        }

                        if (FileUtils2.renameFile(originalFile, newFile)) {
                            // Only this original path's entry is removed; other hidden videos stay
                            // listed.
                            map.remove(videoEntity.getPath());
                            String json = adapter.toJson(map);

                            FileWriter fileWriter = new FileWriter(configFile);
                            fileWriter.write(json);
                            fileWriter.close();

                            database.runInTransaction(() -> {
                                // The private id is saved before the id is cleared to 0 for the
                                // new video row, so the private row can still be deleted after the
                                // insert. mimeType is cleared because it held the hidden path.
                                long privateId = videoEntity.getId();
                                videoEntity.setId(0L);
                                videoEntity.setFavorite(false);
                                videoEntity.setMimeType(null);

                                long folderId;
                                // displayName holds the original parent path, so this finds the
                                // folder the video came from. A missing folder is recreated with
                                // this video's dateModified and thumbnail.
                                FolderEntity folderEntity =
                                        database.getFolderDao().getFolderByPath(videoEntity.getDisplayName());
                                if (folderEntity == null) {
                                    folderEntity =
                                            new FolderEntity(videoEntity.getDateModified(), newFile.getParentFile().getName(),
                                                    videoEntity.getDisplayName());
                                    folderEntity.setThumbnailPath(videoEntity.getThumbnailPath());
                                    folderId = database.getFolderDao().insertFolder(folderEntity);
                                } else {
                                    folderId = folderEntity.getId();
                                }

                                videoEntity.setFolderId(folderId);
                                database.getVideoDao().insert(videoEntity);
                                database.getPrivateVideoDao().deleteById(privateId);

                                MediaScannerConnection.scanFile(application.getApplicationContext(),
                                        new String[]{originalFile.getPath(), videoEntity.getPath()}, null,
                                        null);

                                setPrivateState.postValue(true);
                            });
                            return;
                        } else {
                            noError = false;
                        }
                    } else {
                        noError = false;
                    }
                }

                // Reached only through failure branches, since both success paths return early, so
                // this always posts false.
                setPrivateState.postValue(noError);
            } catch (Exception e) {
                e.printStackTrace();
                setPrivateState.postValue(false);
            }
        });

        return setPrivateState;
    }

    /**
     * sortByClause is appended unchanged after ORDER BY, so it must be a valid ordering expression
     * over the private table, such as a column name followed by ASC or DESC.
     */
    public LiveData<List<PrivateVideoEntity>> getVideosSorted(String sortByClause) {
        SimpleSQLiteQuery query =
                new SimpleSQLiteQuery("SELECT * FROM private ORDER BY " + sortByClause);
        return database.getPrivateVideoDao().rawQuery(query);
    }

    /**
     * Permanently removes private videos: their media store entries, hidden files, thumbnails,
     * private rows and config entries. The whole task runs in one database transaction on the disk
     * executor. It posts true when done, or false on the first exception. Each entity's mimeType
     * must hold the hidden path and its path the original path.
     */
    public LiveData<Boolean> deleteVideos(List<VideoEntity> videoEntities) {
        MutableLiveData<Boolean> deleteVideos = new MutableLiveData<>();
        executors.getDiskExecutor().execute(() -> {
            database.runInTransaction(() -> {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (VideoEntity videoEntity : videoEntities) {
                    // One delete per video, matched where the DATA column equals the hidden path.
                    // Concatenating with an empty string turns a null mimeType into the text
                    // "null" rather than a null argument.
                    operations.add(
                            ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                                    .withSelection(MediaStore.MediaColumns.DATA + "=?",
                                            new String[]{"" + videoEntity.getMimeType()})
                                    .build());

                }
                try {
                    // applyBatch returns one result per operation in order, so index rs below
                    // lines up with videoEntities.
                    ContentProviderResult[] results =
                            application.getApplicationContext().getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);

                    File privateFolder = new File(JFileUtl.getPictureFile(), PRIVATE_FOLDER);
                    File privateDataDir = new File(privateFolder, PRIVATE_DATA_FOLDER);
                    File configFile = new File(privateDataDir, CONFIG);
                    // A missing config is created holding an empty JSON object, so the read below
                    // parses to an empty map.
                    if (!configFile.exists()) {
                        configFile.createNewFile();
                        FileWriter fileWriter = new FileWriter(configFile);
                        fileWriter.write("{}");
                        fileWriter.close();
                    }

                    com.squareup.moshi.Moshi.Builder builder = new com.squareup.moshi.Moshi.Builder();
                    builder.add(DefaultValueAdapter.wrap(Map.class, null));
                    JsonAdapter<Map<String, String>> adapter = builder.build().adapter((Type) Map.class);
                    Map<String, String> map = adapter.fromJson(Okio.buffer(Okio.source(configFile)));
                    if (map == null) {
                        map = new HashMap<>();
                    }

                    // For each video, the hidden file, the private row and the thumbnail are
                    // deleted, then the config entry keyed by the original path is dropped. The
                    // config is rewritten after each video, so a later failure keeps earlier
                    // removals on disk.
                    for (int rs = 0; rs < results.length; ++rs) {
                        File originalMediaFile = new File(videoEntities.get(rs).getMimeType());
                        String thumbnailPath = videoEntities.get(rs).getThumbnailPath();
                        File thumbnail = thumbnailPath == null ? null : new File(thumbnailPath);
                        if (originalMediaFile.exists()) {
                            originalMediaFile.delete();
                        }

                        database.getPrivateVideoDao().deleteById(videoEntities.get(rs).getId());
                        if (thumbnail != null && thumbnail.exists()) {
                            thumbnail.delete();
                        }
                        map.remove(videoEntities.get(rs).getPath());
                        String json = adapter.toJson(map);

                        FileWriter fileWriter = new FileWriter(configFile);
                        fileWriter.write(json);
                        fileWriter.close();
                    }

                    deleteVideos.postValue(true);

                } catch (Exception e) {
                    // The exception is caught inside the transaction body, so the transaction
                    // still commits the rows already deleted.
                    deleteVideos.postValue(false);
                    e.printStackTrace();
                }
            });
        });

        return deleteVideos;
    }

    /**
     * Inserts the given rows in one transaction on the disk executor; nothing reports completion
     * or failure.
     */
    public void addVideos(PrivateVideoEntity... privateVideoEntities) {
        executors.getDiskExecutor().execute(() -> {
            database.runInTransaction(
                    () -> { for (PrivateVideoEntity v : privateVideoEntities) database.getPrivateVideoDao().insert(v); }
            );
        });
    }

    /**
     * Adapter that returns a default value when the delegate cannot read the JSON.
     */
    static class DefaultValueAdapter<T> extends JsonAdapter<T> {
        private final JsonAdapter<T> delegate;
        private final T defaultValue;

        DefaultValueAdapter(JsonAdapter<T> delegate, T defaultValue) {
            this.delegate = delegate;
            this.defaultValue = defaultValue;
        }

        /**
         * Packs the type and default into a SingleTypeAdapterFactory, which is what callers
         * register with Moshi.Builder.add.
         */
        public static <T> JsonAdapter.Factory wrap(Class<T> type, T defaultValue) {
            return new SingleTypeAdapterFactory(type, defaultValue);
        }

        /**
         * Any exception from the delegate yields defaultValue instead of propagating. skipValue() runs
         * only after a successful read, and the reader from peekJson() is always closed.
         */
        @Override
        public T fromJson(JsonReader reader) throws IOException {
            // peekJson gives a reader over the same value that does not advance the outer reader.
            // A failed parse therefore leaves the outer reader where it was, and only skipValue
            // moves past the value.
            JsonReader peeked = reader.peekJson();
            T result;
            try {
                result = delegate.fromJson(peeked);
                reader.skipValue();
            } catch (Exception e) {
                result = defaultValue;
            } finally {
                peeked.close();
            }
            return result;
        }

        @Override
        public void toJson(com.squareup.moshi.JsonWriter writer, T value) throws IOException {
            // Writing goes straight to the delegate; only reading falls back to the default.
            delegate.toJson(writer, value);
        }
    }
}

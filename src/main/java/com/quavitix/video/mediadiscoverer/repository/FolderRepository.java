/*
 * Renames, lists and deletes media folders, keeping the Room tables, the files on disk and the
 * platform media index in step. A single instance is created on the first getInstance call. It
 * holds the Application and MediaDatabase it was given and its own AppExecutors. Write operations
 * run on the disk executor and report through a new LiveData<Boolean> made for each call, which is
 * filled when the work ends. The listing methods return the DAO's LiveData directly. Folder names
 * hold full paths, so child folders and videos are rewritten by replacing the old path text with
 * the new one.
 */
package com.quavitix.video.mediadiscoverer.repository;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JFileUtl;

public class FolderRepository {
    private MediaDatabase database;
    private AppExecutors executor;
    private static FolderRepository instance;
    private Application application;
    private FolderRepository(Application application, MediaDatabase database) {
        this.application=application;
        this.database = database;
        executor = new AppExecutors();
    }
    /**
     * Double-checked creation under the class lock; only the first call's application and database
     * are used, and later calls ignore their arguments.
     */
    public static FolderRepository getInstance(Application application,MediaDatabase database){
        if(instance==null){
            synchronized (FolderRepository.class){
                if(instance==null){
                    instance=new FolderRepository(application,database);
                }
            }
        }
        return instance;
    }
    /**
     * Depth-first walk that appends the absolute path of every regular file under itemPath to
     * paths and returns that same list; a file argument adds just itself, and directories are
     * never added.
     */
    private List<String> collectFilePaths(File itemPath, List<String> paths) {
        if (itemPath.isFile()) {
            paths.add(itemPath.getAbsolutePath());
            return paths;
        }
        File[] items = itemPath.listFiles();
        // listFiles yields null for a non-directory or an unreadable directory, so the walk stops
        // there instead of throwing.
        if (items == null) return paths;
        for (File item : items) {
            collectFilePaths(item, paths);
        }
        return paths;
    }
    /**
     * newPath is the new last path segment, not a full path: the folder becomes a sibling under
     * the same parent. The result is false at once when the rename is refused, and otherwise is
     * posted later from the disk thread.
     */
    public LiveData<Boolean> renameFolder(FolderEntity folder, String newPath) {
        MutableLiveData<Boolean> isSuccessful=new MutableLiveData<>();
        // The refusal branch uses Toast and setValue, so this method has to be called on the main
        // thread.
        if (folder.getName().equals(JFileUtl.getPictureFile().getPath())) {
            Toast.makeText(application.getApplicationContext(),"Can't rename the root directory",Toast.LENGTH_SHORT).show();
            isSuccessful.setValue(false);
        }
        else
        executor.getDiskExecutor().execute(()->{
            File src, dst;
            // Stays empty unless the rename is attempted, and then holds the file paths from
            // before the rename.
            String[] paths=new String[0];
            src = new File(folder.getName());
            // For a folder name /storage/Movies/Old and newPath New, dst is /storage/Movies/New.
            dst = new File(src.getParent(), newPath);
            boolean result=false;
            // Never overwrites: the rename runs only when the source exists and the target name is
            // free; otherwise result stays false.
            if (src.exists() && !dst.exists()){
                // Old file paths must be gathered before renameTo, since afterwards they no longer
                // exist on disk to be listed.
                List<String> paths0 = collectFilePaths(src, new ArrayList<>());
                paths = paths0.toArray(new String[0]);
                result = src.renameTo(dst);
            }
            if (result) {
                String newPath0=dst.getPath();
                String newName = dst.getName();
                // Effectively-final copy so the transaction lambda can capture the paths collected
                // above.
                String[] paths1 = paths;
                database.runInTransaction(()->{
                    List<VideoEntity> videos = new ArrayList<>();
                    // The lookup uses the old path; the row whose id matches the renamed folder
                    // gets the new name and path, and each other row has the old path replaced.
                    List<FolderEntity> folders = database.getFolderDao().getFoldersByPath(folder.getName());
                    for (FolderEntity f : folders) {
                        videos.addAll(database.getVideoDao().getByFolderId(f.getId()));
                        if (f.getId() == folder.getId()) {
                            database.getFolderDao().updateFolder(folder.getId(),newName,newPath0);
                        }
                        else{
                            // For example, /storage/Movies/Old/Clips becomes
                            // /storage/Movies/New/Clips when newPath0 is /storage/Movies/New.
                            f.setName(f.getName().replace(folder.getName(), newPath0));
                            database.getFolderDao().updateFolders(f);
                        }
                    }
                    // Videos of every matched folder get the same replacement in display name and
                    // path, and are then written in one batch.
                    for (VideoEntity item : videos) {
                        item.setDisplayName(item.getDisplayName().replace(folder.getName(), newPath0));
                        item.setPath(item.getPath().replace(folder.getName(), newPath0));
                    }
                    database.getVideoDao().updateVideos(videos);
                    // Rescan both the old and the new file paths
                    MediaScannerConnection.scanFile(application.getApplicationContext(), paths1, null, null);
                    Context context=application.getApplicationContext();
                    // New paths are listed from dst after the rename so the scanner indexes the
                    // files at their new location.
                    List<String> paths2 = collectFilePaths(dst, new ArrayList<>());
                    MediaScannerConnection.scanFile(context,paths2.toArray(new String[0]), null, null);
                    // Posted from inside the transaction body, after the database updates and the
                    // scan requests.
                    isSuccessful.postValue(true);
                });
            }else{
                // False covers a missing source, an existing target and a failed renameTo.
                isSuccessful.postValue(false);
            }
        });
        return isSuccessful;
    }
    public LiveData<List<FolderEntity>> getFolders(String sort) {
        // sort is pasted into the SQL as it stands, so it must be a valid ORDER BY expression such
        // as name ASC; an empty string leaves a bare ORDER BY that SQLite rejects.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM folder ORDER BY " + sort);
        return database.getFolderDao().getFolders(query);
    }

    /**
     * Builds the same ORDER BY text as getFolders and hands it to the DAO's getFoldersWithVideos
     * query.
     */
    public LiveData<List<FolderWithVideoEntity>> getFoldersWithVideos(String sort,String filter) {
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM folder ORDER BY " + sort);
        return database.getFolderDao().getFoldersWithVideos(query);
    }

    /**
     * Each selected folder's matching folder rows and their videos are removed from MediaStore,
     * from disk and from the database, all inside one Room transaction on the disk thread.
     */
    public LiveData<Boolean> deleteFolders(List<FolderEntity> folders) {
        MutableLiveData<Boolean> isSuccessful=new MutableLiveData<>();
        Runnable runnable=()->{
            database.runInTransaction(()->{
                List<VideoEntity> videos = new ArrayList<>();
                // Keyed by folder name, so a folder reached from two selected entries, such as a
                // parent and its child, is deleted only once.
                Map<String, FolderEntity> foldersToBeDeleted = new HashMap<>(16);
                for (FolderEntity item : folders) {
                    List<FolderEntity> folderEntities = database.getFolderDao().getFoldersByPath(item.getName());
                    for (FolderEntity f : folderEntities) {
                        foldersToBeDeleted.put(f.getName(), f);
                        videos.addAll(database.getVideoDao().getByFolderId(f.getId()));
                    }
                }
                // One MediaStore delete is built for each video, matched on the DATA column by
                // file path, so operations line up with videos by index.
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                for (VideoEntity item : videos){
                    ops.add(ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external"))
                            .withSelection(MediaStore.Video.Media.DATA + "=?", new String[]{"" + item.getPath()})
                            .build());
                }
                try {
                    // applyBatch returns one result per operation in the same order, which is why
                    // index i picks videos.get(i).
                    ContentProviderResult[] contentProviderResults = application.getApplicationContext().getContentResolver().applyBatch("media", ops);
                    for (int i = 0; i < contentProviderResults.length; i++){
                        // Only videos the media provider actually removed have their file,
                        // database row and thumbnail deleted; the rest stay.
                        if (contentProviderResults[i].count > 0) {
                            File videoFile = new File(videos.get(i).getPath());
                            File thumbnailFile = new File(videos.get(i).getThumbnailPath());
                            if (videoFile.exists()) videoFile.delete();
                            database.getVideoDao().deleteVideos(videos.get(i));
                            if (thumbnailFile.exists()) thumbnailFile.delete();
                        }
                    }
                    // Folder rows are removed whether or not each of their videos was deleted.
                    database.getFolderDao().deleteFolders(foldersToBeDeleted.values());
                    isSuccessful.postValue(true);
                } catch (Exception e) {
                    isSuccessful.postValue(false);
                    e.printStackTrace();
                }
            });
        };
        executor.getDiskExecutor().execute(runnable);
        return isSuccessful;
    }
}

/*
 * Single entry point the rest of the app uses for media data. It builds one MediaDatabase and
 * hands it to the scanner, folder, private-video and recycle-bin singletons, then forwards each
 * call to one of them. Results are LiveData values filled by the helper that does the work. The
 * only logic kept here is the default sort order and screenshot saving, which writes on its own
 * disk executor.
 */
package com.quavitix.video.mediadiscoverer.repository;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MediaRepository {
    private final MediaScanner videoRepository;
    private final FolderRepository folderRepository;
    private final PrivateVideoManager privateVideoRepository;
    private final RecycleBinManager recycleBinRepository;
    private static MediaRepository instance;
    private MediaRepository(Application application) {
        MediaDatabase mediaDatabase=MediaDatabase.getInstance(application.getApplicationContext());
        this.videoRepository = MediaScanner.getInstance(application,mediaDatabase);
        this.folderRepository=FolderRepository.getInstance(application,mediaDatabase);
        this.privateVideoRepository=PrivateVideoManager.getInstance(application,mediaDatabase);
        this.recycleBinRepository=RecycleBinManager.getInstance(application,mediaDatabase);
    }
    /**
     * Double-checked creation; the Application is read only on the first call, and later calls
     * ignore it.
     */
    public static MediaRepository getInstance(Application application){
        if(instance==null){
            synchronized (MediaRepository.class){
                if(instance==null){
                    instance=new MediaRepository(application);
                }
            }
        }
        return instance;
    }
    public LiveData<List<RecycleBinEntity>> getRecycleBinEntities() {
        return recycleBinRepository.getRecycleBinItems();
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either falls back to
     * newest-modified first.
     */
    public LiveData<List<VideoEntity>> getVideos(long folderId, String sortOrder) {
        if (TextUtils.isEmpty(sortOrder)) sortOrder = "date_modified DESC";
        return videoRepository.getVideosInFolder(folderId,sortOrder);
    }



    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/Screenshots on a disk thread, then
     * posts the saved path, or an empty string if any step throws.
     */
    public LiveData<String> saveScreenshot(Bitmap scale) {
        MutableLiveData<String> path=new MutableLiveData<>();
        Runnable runnable=()->{
            try {
                String moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                File file = new File(moviesPath + File.separator + "Screenshots");
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up when the stream is opened and lands in the catch.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name is IMG_ followed by System.currentTimeMillis() and .jpeg, so saves
                // in different milliseconds get different names.
                String pathName = file.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpeg";
                File imageFile = new File(pathName);
                FileOutputStream fos = new FileOutputStream(imageFile);
                scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                path.postValue(pathName);
            } catch (Exception e) {
                e.printStackTrace();
                path.postValue("");
            }
        };
        AppExecutors appExecutors = new AppExecutors();
        appExecutors.getDiskExecutor().execute(runnable);
        return path;
    }
    /**
     * newName is the new last path segment; the folder keeps its parent directory.
     */
    public LiveData<Boolean> renameFolder(FolderEntity folder,String newName) {
        return folderRepository.renameFolder(folder,newName);
    }
    public LiveData<Boolean> renameVideo(VideoEntity videoEntity, String newName) {
        return videoRepository.renameVideo(videoEntity,newName);
    }
    /**
     * flag is passed through as the private state given to setVideoPrivate.
     */
    public LiveData<Boolean> setVideoFlag(VideoEntity videoEntity, boolean flag) {
        return privateVideoRepository.setVideoPrivate(videoEntity,flag);
    }
    public LiveData<List<FolderEntity>> getFolders(String sortOrder) {
        return folderRepository.getFolders( sortOrder);
    }

    public LiveData<List<FolderWithVideoEntity>> getFoldersWithVideos(String sortOrder, String filter) {
        return folderRepository.getFoldersWithVideos( sortOrder,filter);
    }

    public LiveData<Boolean> deleteFolders(List<FolderEntity> folders) {
        return folderRepository.deleteFolders(folders);
    }

    public  void insertPrivateVideos(PrivateVideoEntity... videos) {
        privateVideoRepository.addVideos(videos);
    }

    public  void updateVideos(VideoEntity... videos) {
        videoRepository.updateVideos(videos);
    }

    public LiveData<Boolean> getPrivateState() {
        return privateVideoRepository.loadPrivateVideos();
    }

    public LiveData<List<PrivateVideoEntity>> getPrivateVideos(String sort) {
        return privateVideoRepository.getVideosSorted( sort);
    }
    /**
     * Argument order is filter, then sort; an empty or null sort gets the same default as
     * getVideos.
     */
    public LiveData<List<VideoEntity>> getVideosSorted(String filter,String sort) {
        if (TextUtils.isEmpty(sort)) sort = "date_modified DESC";
        return videoRepository.searchVideos(filter,sort);
    }
    public LiveData<Boolean> deletePrivateVideos(List<VideoEntity> videos) {
        return privateVideoRepository.deleteVideos(videos);
    }

    public LiveData<Boolean> getVideoState() {
        return videoRepository.scanVideos();
    }

    /**
     * Takes no folder argument and passes sort unchanged to getVideosSorted, with no default
     * applied.
     */
    public LiveData<List<VideoEntity>> getVideosByFolder(String sort) {
        return videoRepository.getVideosSorted(sort);
    }

    public LiveData<Boolean> deleteVideos(List<VideoEntity> videos) {
        return videoRepository.deleteVideos(videos);
    }

    /**
     * Folders and videos go to the recycle bin through separate RecycleBinManager methods.
     */
    public LiveData<Boolean> moveFoldersToRecycleBin(List<FolderEntity> folders) {
        return recycleBinRepository.moveFoldersToRecycleBin(folders);
    }

    public LiveData<Boolean> moveVideosToRecycleBin(List<VideoEntity> videoEntities) {
        return recycleBinRepository.moveVideosToRecycleBin(videoEntities);
    }

    public LiveData<Boolean> restoreFromRecycleBin(List<RecycleBinEntity> videos) {
        return recycleBinRepository.restoreFromRecycleBin(videos);
    }

    public LiveData<Boolean> deleteFromRecycleBin(List<RecycleBinEntity> videos) {
        return recycleBinRepository.deleteFromRecycleBin(videos);
    }



}

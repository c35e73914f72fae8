/*
 * Exposes MediaRepository data on videos, folders, private videos, screenshots and the recycle bin
 * as LiveData. Most query streams follow one pattern: a setter puts a value into a MutableLiveData
 * trigger, and Transformations.switchMap maps it to a repository LiveData, so each new value swaps
 * the observed query. Triggers that need two arguments pack them into a one-entry map or
 * LongSparseArray, which the switchMap function unpacks. Other methods call the repository
 * directly and return its LiveData. Instances come from the nested Factory, because the
 * constructor is private.
 */
package com.quavitix.video.mediadiscoverer.viewmodel;

import androidx.collection.LongSparseArray;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quavitix.video.mediadiscoverer.repository.MediaRepository;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoViewModel extends AndroidViewModel {
  /**
   * Videos from getVideosByFolder, queried again each time setSortOrder sets a value.
   */
  private final LiveData<List<VideoEntity>> sortedVideos;
  /**
   * Result of repository.getVideoState, fetched again on each reload call.
   */
  private final LiveData<Boolean> refreshing;
  private MediaRepository repository;
  private final MutableLiveData<String> sortTrigger;
  private final MutableLiveData<Void> reloadTrigger;
  /**
   * A switchMap function runs only while its result has an active observer and its trigger holds a
   * value, so no repository query starts in this constructor.
   */
  private VideoViewModel(Application context) {
    super(context);
    repository = MediaRepository.getInstance(context);
    reloadTrigger = new MutableLiveData<>();
    // The trigger's value is ignored; setting it, even to null, restarts the lookup.
    refreshing = Transformations.switchMap(reloadTrigger, input
        -> repository.getVideoState());
    sortTrigger = new MutableLiveData<>();
    sortedVideos = Transformations.switchMap(sortTrigger, input -> {
      // Null or empty input falls back to "date_modified DESC"; for example, setSortOrder("")
      // queries with that default.
      String pref = "date_modified DESC";
      if (!TextUtils.isEmpty(input)) {
        pref = input;
      }
      return repository.getVideosByFolder(pref);
    });
    folderTrigger = new MutableLiveData<>();
    folderVideos = Transformations.switchMap(folderTrigger, folderData -> {
      long id = 0;
      String sort = "";
      // Only the values at the last index survive the loop. setFolderFilter stores one pair, so
      // that pair is used. If size() returns 0, getVideos gets id 0 and an empty sort.
      for (int i = 0; i < folderData.size(); i++) {
        id = folderData.keyAt(i);
        sort = folderData.valueAt(i);
      }
      return repository.getVideos(id, sort);
    });
    entityTrigger = new MutableLiveData<>();
    entityResult = Transformations.switchMap(entityTrigger, namedVideo -> {
      VideoEntity entity = null;
      String path = null;
      // Only the last entry is kept. An empty map leaves entity and path null, and renameVideo
      // receives the nulls.
      for (Map.Entry<String, VideoEntity> next : namedVideo.entrySet()) {
        path = next.getKey();
        entity = next.getValue();
      }
      return repository.renameVideo(entity, path);
    });
    listTrigger = new MutableLiveData<>();
    listResult = Transformations.switchMap(listTrigger, videos
        -> repository.deletePrivateVideos(videos));
    videoSortTrigger = new MutableLiveData<>();
    videosByOrder = Transformations.switchMap(videoSortTrigger, sortData -> {
      String videoPath = null;
      String pref = null;
      // The map holds path → order. setVideoSort("/a", null) leaves pref null, so
      // getVideosSorted("/a", "date_modified DESC") runs.
      for (Map.Entry<String, String> next : sortData.entrySet()) {
        videoPath = next.getKey();
        pref = next.getValue();
      }
      if (TextUtils.isEmpty(pref)) {
        pref = "date_modified DESC";
      }
      return repository.getVideosSorted(videoPath, pref);
    });
    folderSortTrigger = new MutableLiveData<>();
    foldersOrdered = Transformations.switchMap(folderSortTrigger, input -> {
      String pref = "date_modified DESC";
      if (!TextUtils.isEmpty(input)) {
        pref = input;
      }
      return repository.getFolders(pref);
    });
    folderVideoTrigger = new MutableLiveData<>();
    // Keys are folder orders and values are video orders, as setFolderVideoSort packs them, and
    // each defaults on its own. setFolderVideoSort("folder_name ASC", "") leads to
    // getFoldersWithVideos("folder_name ASC", "date_modified DESC").
    foldersWithVideos = Transformations.switchMap(folderVideoTrigger, sortData -> {
      String folderPref = null;
      String videoPref = null;
      for (Map.Entry<String, String> next : sortData.entrySet()) {
        folderPref = next.getKey();
        videoPref = next.getValue();
      }
      if (TextUtils.isEmpty(folderPref)) {
        folderPref = "date_modified DESC";
      }
      if (TextUtils.isEmpty(videoPref)) {
        videoPref = "date_modified DESC";
      }
      return repository.getFoldersWithVideos(folderPref, videoPref);
    });
    folderEntityTrigger = new MutableLiveData<>();
    folderEntityResult = Transformations.switchMap(folderEntityTrigger, namedFolder -> {
      FolderEntity entity = null;
      String path = null;
      for (Map.Entry<String, FolderEntity> next : namedFolder.entrySet()) {
        path = next.getKey();
        entity = next.getValue();
      }
      return repository.renameFolder(entity, path);
    });
    folderListTrigger = new MutableLiveData<>();
    folderListResult = Transformations.switchMap(folderListTrigger, folderEntities
        -> repository.deleteFolders(folderEntities));
    thumbnailTrigger = new MutableLiveData<>();
    thumbnail = Transformations.switchMap(thumbnailTrigger, bitmap
        -> repository.saveScreenshot(bitmap));
    hasDataTrigger = new MutableLiveData<>();
    hasData = Transformations.switchMap(hasDataTrigger, input
        -> repository.getPrivateState());
    videoBoolTrigger = new MutableLiveData<>();
    // The key is the video and the value its flag; an empty map sends a null video and false to
    // setVideoFlag.
    videoBoolResult = Transformations.switchMap(videoBoolTrigger, videoList -> {
      VideoEntity v = null;
      boolean bool = false;
      // A null Boolean value throws NullPointerException when unboxed into bool.
      for (Map.Entry<VideoEntity, Boolean> pair : videoList.entrySet()) {
        v = pair.getKey();
        bool = pair.getValue();
      }
      return repository.setVideoFlag(v, bool);
    });
    privateSortTrigger = new MutableLiveData<>();
    // Unlike the other sort triggers, a null or empty order reaches getPrivateVideos unchanged,
    // with no default.
    privateVideos = Transformations.switchMap(privateSortTrigger, input
        -> repository.getPrivateVideos(input));
    privateListTrigger = new MutableLiveData<>();
    privateListResult = Transformations.switchMap(privateListTrigger
        , videos -> repository.moveVideosToRecycleBin(videos));
    recycleListTrigger = new MutableLiveData<>();
    // recycleListTrigger leads to restoreFromRecycleBin, while recycleRestoreTrigger below leads
    // to deleteFromRecycleBin.
    recycleListResult = Transformations.switchMap(recycleListTrigger
        , recycleList -> repository.restoreFromRecycleBin(recycleList));
    recycleRestoreTrigger = new MutableLiveData<>();
    recycleRestoreResult = Transformations.switchMap(recycleRestoreTrigger
        , recycleList -> repository.deleteFromRecycleBin(recycleList));
    allRecycleTrigger = new MutableLiveData<>();
    recycleBinItems = Transformations.switchMap(allRecycleTrigger
        , input -> repository.getRecycleBinEntities());
  }

  public LiveData<List<FolderWithVideoEntity>> getFoldersWithVideos() {
    return foldersWithVideos;
  }

  /**
   * HashMap accepts a null key, so a null folderOrder reaches the switchMap as null and then falls
   * back to the default.
   */
  public void setFolderVideoSort(String folderOrder, String videoOrder) {
    Map<String, String> data = new HashMap<>(1);
    data.put(folderOrder, videoOrder);
    // setValue asserts the main thread, as it does for every trigger setter here, so these setters
    // must be called there.
    folderVideoTrigger.setValue(data);
  }

  /**
   * Bypasses folderEntityTrigger and returns renameFolder's LiveData directly.
   */
  public LiveData<Boolean> updateFolderPath(FolderEntity entity, String newPath) {
    return repository.renameFolder(entity, newPath);
  }

  private final MutableLiveData<Map<String, String>> folderVideoTrigger;
  private final LiveData<List<FolderWithVideoEntity>> foldersWithVideos;

  public void setPrivateSort(String orderedBy) {
    privateSortTrigger.setValue(orderedBy);
  }

  public void setSortOrder(String orderedBy) {
    sortTrigger.setValue(orderedBy);
  }

  public LiveData<List<VideoEntity>> getSortedVideos() {
    return sortedVideos;
  }

  public LiveData<List<PrivateVideoEntity>> getPrivateVideos() {
    return privateVideos;
  }

  public LiveData<Boolean> getRefreshing() {
    return refreshing;
  }

  public void reload() {
    // Each call restarts the refreshing switchMap, even though the value stays null.
    reloadTrigger.setValue(null);
  }

  private final MutableLiveData<String> folderSortTrigger;
  private final MutableLiveData<Map<VideoEntity, Boolean>> videoBoolTrigger;
  private final LiveData<Boolean> videoBoolResult;
  private final MutableLiveData<Bitmap> thumbnailTrigger;

  public void setVideoSort(String videoPath, String order) {
    Map<String, String> data = new HashMap<>(1);
    data.put(videoPath, order);
    videoSortTrigger.setValue(data);
  }

  public LiveData<List<VideoEntity>> getFolderVideos() {
    return folderVideos;
  }

  private final MutableLiveData<LongSparseArray<String>> folderTrigger;
  private final LiveData<List<VideoEntity>> folderVideos;

  /**
   * One id-to-text pair. For example, id 5 with "video_title ASC" makes folderVideos call
   * getVideos(5, "video_title ASC").
   */
  public void setFolderFilter(long id, String path) {
    LongSparseArray<String> folderData = new LongSparseArray<>(1);
    folderData.put(id, path);
    folderTrigger.setValue(folderData);
  }

  private final MutableLiveData<Map<String, VideoEntity>> entityTrigger;
  private final LiveData<Boolean> entityResult;

  public LiveData<Boolean> updateVideoPath(VideoEntity entity, String newPath) {
    return repository.renameVideo(entity, newPath);
  }

  private final MutableLiveData<List<VideoEntity>> listTrigger;
  private final LiveData<Boolean> listResult;

  public LiveData<Boolean> deleteVideos(List<VideoEntity> videos) {
    return repository.deleteVideos(videos);
  }

  private final MutableLiveData<Map<String, String>> videoSortTrigger;
  private final LiveData<List<VideoEntity>> videosByOrder;

  public LiveData<List<VideoEntity>> getVideosByOrder() {
    return videosByOrder;
  }

  private final LiveData<List<FolderEntity>> foldersOrdered;
  private final MutableLiveData<String> privateSortTrigger;
  private final LiveData<List<PrivateVideoEntity>> privateVideos;
  private final MutableLiveData<List<VideoEntity>> privateListTrigger;
  private final LiveData<Boolean> privateListResult;
  private final LiveData<String> thumbnail;

  /**
   * Once getThumbnail is observed, each bitmap set here is passed to saveScreenshot, and its
   * String result appears there.
   */
  public void setThumbnail(Bitmap bitmap) {
    thumbnailTrigger.setValue(bitmap);
  }

  public LiveData<String> getThumbnail() {
    return thumbnail;
  }

  /**
   * Goes through deletePrivateVideos, so the single video ends up in repository.deletePrivateVideos.
   */
  public LiveData<Boolean> deletePrivateVideo(VideoEntity videoEntity) {
    List<VideoEntity> videoEntities = new ArrayList<>(1);
    videoEntities.add(videoEntity);
    return deletePrivateVideos(videoEntities);
  }

  public LiveData<Boolean> deleteFolders(List<FolderEntity> folders) {
    return repository.deleteFolders(folders);
  }

  private final MutableLiveData<List<FolderEntity>> folderListTrigger;
  private final LiveData<Boolean> folderListResult;

  /**
   * Forwards to the repository's moveFoldersToRecycleBin.
   */
  public LiveData<Boolean> moveFoldersToRecycleBin(List<FolderEntity> folders) {
    return repository.moveFoldersToRecycleBin(folders);
  }

  /**
   * Bypasses videoBoolTrigger and returns setVideoFlag's LiveData directly.
   */
  public LiveData<Boolean> setVideoPrivate(VideoEntity video, boolean isPrivate) {
    return repository.setVideoFlag(video, isPrivate);
  }

  private final MutableLiveData<List<RecycleBinEntity>> recycleListTrigger;
  private final MutableLiveData<List<RecycleBinEntity>> recycleRestoreTrigger;
  private final MutableLiveData<Void> allRecycleTrigger;
  private final LiveData<Boolean> recycleListResult;
  private final LiveData<Boolean> recycleRestoreResult;
  private final LiveData<List<RecycleBinEntity>> recycleBinItems;

  /**
   * Keeps the Application so create can reach VideoViewModel's private constructor, which only
   * code inside VideoViewModel can call.
   */
  public static class Factory extends ViewModelProvider.AndroidViewModelFactory{
    private Application application;

    public Factory(@NonNull Application application) {
      super(application);
      this.application = application;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      // Builds a VideoViewModel whatever modelClass is requested; the unchecked cast lets it meet
      // the generic return type.
      return (T) new VideoViewModel(application);
    }
  }

  /**
   * The varargs are forwarded as an array, so a call with no arguments passes an empty one.
   */
  public void insertPrivateVideos(PrivateVideoEntity... videoEntity){
    repository.insertPrivateVideos(videoEntity);
  }
  public void updateVideos(VideoEntity... videoEntity){
    repository.updateVideos(videoEntity);
  }

  /**
   * Makes the same getVideos(id, path) call as the folderVideos stream, without a trigger.
   */
  public LiveData<List<VideoEntity>> loadFolderVideos(long id, String path){
    return repository.getVideos(id, path);
  }

  private final MutableLiveData<Void> hasDataTrigger;
  private final LiveData<Boolean> hasData;

  /**
   * Goes through deleteVideos, so the single video ends up in repository.deleteVideos.
   */
  public LiveData<Boolean> deleteVideo(VideoEntity videoEntity){
    List<VideoEntity> videoEntities = new ArrayList<>(1);
    videoEntities.add(videoEntity);
    return deleteVideos(videoEntities);
  }
  public LiveData<Boolean> deletePrivateVideos(List<VideoEntity> videoEntities){
    return repository.deletePrivateVideos(videoEntities);
  }

  /**
   * Forwards to moveVideosToRecycleBin rather than to a delete call.
   */
  public LiveData<Boolean> removeVideos(List<VideoEntity> videos){
    return repository.moveVideosToRecycleBin(videos);
  }

  private final MutableLiveData<Map<String, FolderEntity>> folderEntityTrigger;
  private final LiveData<Boolean> folderEntityResult;
}

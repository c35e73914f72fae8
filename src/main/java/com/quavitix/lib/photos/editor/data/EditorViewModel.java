/*
 * Exposes the editor's sticker and background lookups to the UI as LiveData, getting the DAO
 * through EditorDatabaseProvider on each call.
 */
package com.quavitix.lib.photos.editor.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import java.util.List;

public class EditorViewModel extends AndroidViewModel {

  public EditorViewModel(Application application) {
    super(application);
  }

  public LiveData<List<BackgroundGroup>> getBackgroundGroups() {
    return getDao().observeBackgroundGroups();
  }

  public LiveData<List<StickerGroup>> getStickerGroups() {
    return getDao().observeStickerGroups();
  }

  public LiveData<List<Sticker>> getStickersByGroup(String groupName) {
    return getDao().observeStickers(groupName);
  }

  public LiveData<StickerGroup> getStickerGroupByName(String groupName) {
    return getDao().observeStickerGroup(groupName);
  }

  /**
   * Each getter calls this anew, and the DAO's observe methods return a new LiveData every time,
   * so callers should keep the returned object rather than call a getter again.
   */
  public EditorDao getDao() {
    return EditorDatabaseProvider.getInstance(getApplication()).getDao();
  }
}

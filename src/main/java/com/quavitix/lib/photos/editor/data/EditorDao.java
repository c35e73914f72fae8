/*
 * Declares the data access for the editor's sticker and background tables. Methods starting with
 * observe return LiveData, get methods return values directly, and insert and update methods take
 * single entities or lists. Background data is only observed and inserted, while sticker data can
 * also be read directly and updated.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.lifecycle.LiveData;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import java.util.List;

public interface EditorDao {

    LiveData<List<StickerGroup>> observeStickerGroups();

    LiveData<StickerGroup> observeStickerGroup(String groupName);

    StickerGroup getStickerGroup(String groupName);

    void insertStickerGroups(List<StickerGroup> list);

    void updateStickerGroup(StickerGroup data);

    LiveData<List<Sticker>> observeStickers(String groupName);

    List<Sticker> getStickers(String groupName);

    void insertStickers(List<Sticker> list);

    void updateStickers(List<Sticker> data);

    LiveData<List<BackgroundItem>> observeBackgrounds(String folder);

    LiveData<List<BackgroundGroup>> observeBackgroundGroups();

    void insertBackgrounds(List<BackgroundItem> list);

    void insertBackgroundGroups(List<BackgroundGroup> list);
}

/*
 * Callbacks a media sync source sends: init and start, plus per-item add, update, remove and
 * insert.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public interface MediaOperationListener {
    void onInit();
    void onAdd(MediaItem item);

    void onStart();
    void onUpdate(MediaItem item);
    void onRemove(MediaItem item);

    void onInsert(MediaItem item);
}

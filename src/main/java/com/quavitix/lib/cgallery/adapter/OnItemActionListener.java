/*
 * Callback for grid item clicks, which receive the clicked view and items, and for long clicks,
 * which receive the item and its position.
 */
package com.quavitix.lib.cgallery.adapter;

import android.view.View;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public interface OnItemActionListener {
    void onItemClick(View view, BaseMediaItem... item);

    void onItemLongClick(MediaItem item, int position);
}

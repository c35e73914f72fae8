/*
 * DiffUtil callback for MediaItem rows that judges both item identity and content by equals, so
 * any difference equals reports makes DiffUtil treat the row as removed and reinserted.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class MediaItemDiffCallback4 extends androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> {

    final RecycleBinFragment host;

    MediaItemDiffCallback4(RecycleBinFragment host) {

        this.host = host;

    }

    @Override
    public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
        return oldItem.equals(newItem);
    }

}

/*
 * DiffUtil callback for album lists: two albums are the same entry when equals says so. Their
 * contents match when the media items returned by getMedia have equal ids, so both getMedia
 * results must be non-null.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class AlbumDiffCallback extends DiffUtil.ItemCallback<AlbumItem> {
    final PickerFragment owner;

    AlbumDiffCallback(PickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean areContentsTheSame(AlbumItem oldItem, AlbumItem newItem) {
        MediaItem oldMedia = oldItem.getMedia();
        MediaItem newMedia = newItem.getMedia();
        return oldMedia.getId() == newMedia.getId();
    }

    @Override
    public boolean areItemsTheSame(AlbumItem oldItem, AlbumItem newItem) {
        return oldItem.equals(newItem);
    }
}

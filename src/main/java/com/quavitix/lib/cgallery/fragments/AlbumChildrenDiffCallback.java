/*
 * DiffUtil callback for MediaItem lists: two items count as the same item, and as having the same
 * contents, exactly when equals reports them equal. The owner reference is stored but not read
 * here.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class AlbumChildrenDiffCallback extends DiffUtil.ItemCallback<MediaItem> {
    final AlbumChildrenFragment owner;

    AlbumChildrenDiffCallback(AlbumChildrenFragment owner) {
        this.owner = owner;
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

/*
 * Diff rules for the detail screen's paged list of media items, with both checks based on
 * MediaItem.equals.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class MediaItemDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> {

    final DetailFragment fragment;
    MediaItemDiffCallback(DetailFragment detailFragment) {
        fragment = detailFragment;
    }

    public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
        // Content and identity share one test, so any item that stops being equal counts as a new
        // item rather than a changed one.
        return oldItem.equals(newItem);
    }

    public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
        return oldItem.equals(newItem);
    }
}

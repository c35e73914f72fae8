/*
 * Gives DiffUtil the rule for comparing rows in MediaSortFragment's adapter: both identity and
 * contents are judged by MediaItem.equals, so any difference counts as a new item.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class MediaDiffCallback extends DiffUtil.ItemCallback<MediaItem> {
    final MediaSortFragment fragment;

    MediaDiffCallback(MediaSortFragment fragment) {
        this.fragment = fragment;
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

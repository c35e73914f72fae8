/*
 * DiffUtil callback for the private album list that treats two media items as the same item, and
 * as unchanged, exactly when MediaItem's equals says so.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class SelectedItemDiffCallback extends DiffUtil.ItemCallback<MediaItem> {
  final PrivateFragment fragment;

  SelectedItemDiffCallback(PrivateFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
    return oldItem.equals(newItem);
  }

  @Override public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
    return oldItem.equals(newItem);
  }
}

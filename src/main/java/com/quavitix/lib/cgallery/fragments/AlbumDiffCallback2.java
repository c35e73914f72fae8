/*
 * A DiffUtil item callback for AlbumItem lists that uses AlbumItem.equals both to decide whether
 * two entries are the same item and whether their contents match.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.recyclerview.widget.DiffUtil;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

class AlbumDiffCallback2 extends DiffUtil.ItemCallback<AlbumItem> {

    final AlbumFragment fragment;

    AlbumDiffCallback2(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean areContentsTheSame(AlbumItem oldItem, AlbumItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(AlbumItem oldItem, AlbumItem newItem) {
        // Identity uses the same equals test as content, so any pair that equals rejects is diffed
        // as a removal plus an insertion, never as an in-place change.
        return oldItem.equals(newItem);
    }

}

/*
 * Receives each paged album list for AlbumFragment and submits it to the adapter; on the first
 * delivery after a state restore, it scrolls the grid back to the saved first visible position.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

import androidx.paging.PagedList;

class AlbumListObserver implements Observer<PagedList<AlbumItem>> {
    final AlbumFragment fragment;

    AlbumListObserver(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(PagedList<AlbumItem> albums) {
        fragment.adapter.submitList(albums);
        // The flag is cleared before scrolling, so later list updates leave the user's scroll
        // position alone.
        if (fragment.restorePending && fragment.restoredPosition != RecyclerView.NO_POSITION) {
            fragment.restorePending = false;
            fragment.layoutManager.scrollToPositionWithOffset(fragment.restoredPosition, 0);
        }
    }
}

/*
 * Forwards each PagedList emitted by the observed LiveData to MediaSortFragment's adapter through
 * submitList; that adapter was built with MediaDiffCallback.
 */
package com.quavitix.lib.cgallery.fragments;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class PagedListObserver implements Observer<androidx.paging.PagedList<MediaItem>> {
    final MediaSortFragment fragment;

    PagedListObserver(MediaSortFragment mediaSortFragment) {
        this.fragment = mediaSortFragment;
    }

    @Override
    public void onChanged(androidx.paging.PagedList<MediaItem> paged) {
        this.fragment.mediaAdapter.submitList(paged);
    }
}

package com.quavitix.lib.cgallery.fragments;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

/**
 * Hands each new paged list to the adapter. MediaSortFragment observes it with the view lifecycle
 * owner, so updates stop with the view.
 */
class PagedListObserver implements Observer<a.c.q<MediaItem>> {
    final MediaSortFragment fragment;

    PagedListObserver(MediaSortFragment mediaSortFragment) {
        this.fragment = mediaSortFragment;
    }

    @Override
    public void onChanged(a.c.q<MediaItem> paged) {
        this.fragment.mediaAdapter.setItems(paged);
    }
}

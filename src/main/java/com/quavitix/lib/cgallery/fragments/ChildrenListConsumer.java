/*
 * Receives each PagedList of album media for AlbumChildrenFragment2 and submits it to that
 * fragment's adapter.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.adapter.MarkedMediaAdapter;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class ChildrenListConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<MediaItem>> {
    final AlbumChildrenFragment2 owner;

    ChildrenListConsumer(AlbumChildrenFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void accept(androidx.paging.PagedList<MediaItem> pagedList) {
        // A null or empty list means the album has nothing to show, so the fragment's back stack
        // is popped and nothing is submitted.
        if (pagedList == null || pagedList.size() <= 0) {
            this.owner.getParentFragmentManager().popBackStack();
            return;
        }
        MarkedMediaAdapter pickerAdapter = this.owner.adapter;
        if (pickerAdapter != null) {
            pickerAdapter.submitList(pagedList);
        }
    }
}

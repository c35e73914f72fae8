/*
 * RxJava consumer that hands each emitted paged list of albums to PickerFragment's album adapter,
 * which diffs it against the list already shown.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

class PickerAlbumConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<AlbumItem>> {

    final PickerFragment fragment;

    PickerAlbumConsumer(PickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(androidx.paging.PagedList<AlbumItem> value) {
        fragment.albumAdapter.submitList(value);
    }
}

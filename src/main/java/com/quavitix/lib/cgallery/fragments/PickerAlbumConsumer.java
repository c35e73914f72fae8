package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

/**
 * Hands each emitted album value to the picker fragment's albumAdapter.
 */
class PickerAlbumConsumer implements c.a.c.e_2<a.c.q<AlbumItem>> {

    final PickerFragment fragment;

    PickerAlbumConsumer(PickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(a.c.q<AlbumItem> value) {
        fragment.albumAdapter.b(value);
    }
}

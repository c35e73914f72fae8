package com.quavitix.lib.photos.editor.viewmodel;

import androidx.lifecycle.z;

import c.a.c.e_2;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

class ResultConsumer implements e_2<ItemList<Layout>> {

    final StickerViewModel viewModel;
    final z liveData;

    ResultConsumer(StickerViewModel viewModel, z liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void accept(ItemList<Layout> photoLayoutItemList) {
        liveData.a(photoLayoutItemList);
    }
}

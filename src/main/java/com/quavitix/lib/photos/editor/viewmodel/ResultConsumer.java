/*
 * Delivers a loaded layout list to the LiveData handed out by StickerViewModel.loadStickers.
 */
package com.quavitix.lib.photos.editor.viewmodel;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Consumer;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

class ResultConsumer implements Consumer<ItemList<Layout>> {

    final StickerViewModel viewModel;
    final MutableLiveData liveData;

    ResultConsumer(StickerViewModel viewModel, MutableLiveData liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void accept(ItemList<Layout> photoLayoutItemList) {
        // postValue accepts calls from any thread and passes the value to observers on the main
        // thread.
        liveData.postValue(photoLayoutItemList);
    }
}

package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * Receives the list from MediaItemSource and replaces the adapter's selectedItems with it. It then
 * posts selectedItems itself, not a copy, to itemsLiveData, which triggers ListChangeObserver.
 * Subscription and errors are ignored.
 */
class MediaLoadObserver implements io.reactivex.SingleObserver<List<MediaItem>> {
    final BaseMediaAdapter2 adapter;

    MediaLoadObserver(BaseMediaAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onSuccess(final List<MediaItem> items) {
        adapter.selectedItems.clear();
        adapter.selectedItems.addAll(items);
        adapter.itemsLiveData.postValue(adapter.selectedItems);
    }
}

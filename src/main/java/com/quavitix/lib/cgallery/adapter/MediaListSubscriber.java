/*
 * Receives a media list from a Single and makes it the owner's selectedItems. It then posts that
 * same list object to mediaLiveData. Subscription and error callbacks do nothing.
 */
package com.quavitix.lib.cgallery.adapter;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class MediaListSubscriber implements io.reactivex.SingleObserver<List<MediaItem>> {
    final BaseMediaAdapter owner;

    MediaListSubscriber(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onError(Throwable either) {
    }

    @Override
    public void onSuccess(List<MediaItem> mediaItems) {
        // Clearing before addAll replaces the old contents rather than appending to them; the list
        // object itself stays the same.
        owner.selectedItems.clear();
        owner.selectedItems.addAll(mediaItems);
        owner.mediaLiveData.postValue(owner.selectedItems);
    }

}

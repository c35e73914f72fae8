/*
 * Last step of MediaRepository.getMediaItem: on the main thread it takes the item out of each
 * Holder and sets it on the LiveData, so observers get null when the URI resolved to nothing.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quavitix.lib.cgallery.datasource.Holder;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class MediaItemConsumer implements io.reactivex.functions.Consumer<Holder<MediaItem>> {

    final MediaRepository repository;
    final MutableLiveData liveData;

    MediaItemConsumer(MediaRepository repository, MutableLiveData liveData) {

        this.repository = repository;
        this.liveData = liveData;
    }

    @Override
    public void accept(Holder<MediaItem> result) {

        MediaItem value = result.getValue();
        liveData.setValue(value);
    }
}

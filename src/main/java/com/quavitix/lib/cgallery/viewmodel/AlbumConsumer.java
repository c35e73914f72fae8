/*
 * Final step of MediaRepository.getAlbum: on the main thread it unwraps each album holder and sets
 * the value on the LiveData, which may be null when no cover was found.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quavitix.lib.cgallery.datasource.Holder;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

class AlbumConsumer implements io.reactivex.functions.Consumer<Holder<AlbumItem>> {

    final MediaRepository repository;
    final MutableLiveData liveData;

    AlbumConsumer(MediaRepository repository, MutableLiveData liveData) {

        this.repository = repository;
        this.liveData = liveData;
    }

    @Override
    public void accept(Holder<AlbumItem> media) {

        AlbumItem value = media.getValue();
        liveData.setValue(value);
    }
}

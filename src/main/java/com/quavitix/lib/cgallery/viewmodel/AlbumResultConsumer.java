/*
 * Pushes each PagedList of albums it receives straight into the LiveData given at construction;
 * setValue requires the main thread, so the stream must deliver there.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quavitix.lib.cgallery.datas.bean.AlbumItem;

class AlbumResultConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<AlbumItem>> {

    final MediaViewModel2 source;
    final MutableLiveData liveData;

    AlbumResultConsumer(MediaViewModel2 source, MutableLiveData liveData) {
        this.source = source;
        this.liveData = liveData;
    }

    @Override
    public void accept(androidx.paging.PagedList<AlbumItem> result) {

        liveData.setValue(result);
    }
}

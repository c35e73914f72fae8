/*
 * Sets each PagedList of MediaItem it receives as the LiveData's value; setValue is only legal on
 * the main thread, so the upstream must observe there.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class MediaResultConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<MediaItem>> {

    final MediaViewModel2 source;
    final MutableLiveData liveData;

    MediaResultConsumer(MediaViewModel2 source, MutableLiveData liveData) {

        this.source = source;
        this.liveData = liveData;
    }

    @Override
    public void accept(androidx.paging.PagedList<MediaItem> result) {

        liveData.setValue(result);
    }
}

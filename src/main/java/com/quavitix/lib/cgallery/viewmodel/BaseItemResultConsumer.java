/*
 * Stores each PagedList of BaseMediaItem it receives as the new LiveData value; because it calls
 * setValue, the observable feeding it has to deliver on the main thread.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;

class BaseItemResultConsumer implements io.reactivex.functions.Consumer<androidx.paging.PagedList<BaseMediaItem>> {

    final MediaViewModel2 source;
    final MutableLiveData liveData;

    BaseItemResultConsumer(MediaViewModel2 source, MutableLiveData liveData) {

        this.source = source;
        this.liveData = liveData;
    }

    @Override
    public void accept(androidx.paging.PagedList<BaseMediaItem> result) {
        liveData.setValue(result);
    }
}

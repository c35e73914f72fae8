/*
 * LiveData observer for the adapter's item list. On each change it calls the adapter's stored
 * lifecycle callback, then rebinds every row.
 */
package com.quavitix.lib.cgallery.adapter;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class ListChangeObserver implements Observer<List<MediaItem>> {
    final BaseMediaAdapter2 adapter;

    ListChangeObserver(BaseMediaAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(List<MediaItem> mediaItems) {
        adapter.loader.onLifecycleEvent();
        adapter.notifyDataSetChanged();
    }
}

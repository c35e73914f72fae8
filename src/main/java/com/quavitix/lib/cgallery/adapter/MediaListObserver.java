/*
 * Reacts to a change in an observed media list without reading the list it receives; the owner's
 * media source and rows are refreshed instead.
 */
package com.quavitix.lib.cgallery.adapter;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * On each change, calls mediaSource.onLifecycleEvent() and then rebinds every row.
 */
class MediaListObserver implements Observer<List<MediaItem>> {
    final BaseMediaAdapter owner;

    MediaListObserver(BaseMediaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(List<MediaItem> mediaItems) {
        owner.mediaSource.onLifecycleEvent();
        owner.notifyDataSetChanged();
    }
}

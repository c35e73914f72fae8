/*
 * A task that builds the ItemDetails for one MediaItem and hands it to DetailFragment.ready; ready
 * is called on whichever thread runs this task.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.ItemDetails;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class MediaInfoLoader implements GalleryTask {

    final DetailFragment fragment;
    final MediaItem item;

    MediaInfoLoader(DetailFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        ItemDetails helper = item.createHelper();
        fragment.ready(helper);
    }
}

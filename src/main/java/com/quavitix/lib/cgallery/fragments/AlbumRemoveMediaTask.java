/*
 * Wraps removing one media item from an album as a GalleryTask, so the repository call happens
 * only when run() is invoked, not at construction.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class AlbumRemoveMediaTask implements GalleryTask {

    final DetailFragment fragment;

    final AlbumItem album;

    final MediaItem item;

    AlbumRemoveMediaTask(DetailFragment detailFragment, AlbumItem album, MediaItem item) {
        this.fragment = detailFragment;
        this.album = album;
        this.item = item;
    }

    @Override
    public void run() {
        // The album and item are fixed at construction. The repository singleton is looked up at
        // run time.
        MediaRepository.getInstance().removeFromAlbum(album, item);
    }
}

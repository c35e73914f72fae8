/*
 * Deferred form of adding a list of items to an album. run passes the stored album and list to
 * MediaRepository.addToAlbum, then turns off the fragment's selection mode.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.List;

class PendingAlbumTask implements GalleryTask {
    final GalleryMainFragment fragment;
    final AlbumItem album;
    final List items;

    PendingAlbumTask(GalleryMainFragment fragment, AlbumItem album, List items) {
        this.fragment = fragment;
        this.album = album;
        this.items = items;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().addToAlbum(album, items);
        // Selection mode ends only after the repository call has returned.
        fragment.setSelectionMode(false);
    }
}

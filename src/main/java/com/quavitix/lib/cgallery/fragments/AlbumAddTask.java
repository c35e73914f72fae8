/*
 * A task that, when run, hands the captured album and item list to the MediaRepository singleton
 * so that those items are added to that album.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.List;

class AlbumAddTask implements GalleryTask {

    final FavoriteFragment fragment;
    final AlbumItem album;
    final List items;

    AlbumAddTask(FavoriteFragment fragment, AlbumItem album, List items) {
        this.fragment = fragment;
        this.album = album;
        this.items = items;
    }

    @Override
    public void run() {
        MediaRepository.getInstance().addToAlbum(album, items);
    }
}

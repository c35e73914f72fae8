/*
 * Wraps removing a list of items from an album as a GalleryTask, so the repository's
 * removeFromAlbum call happens only when whoever holds the task invokes run.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.List;

class RemoveAlbumItemsTask implements GalleryTask {

  final AlbumChildrenFragment fragment;
  final AlbumItem album;
  final List items;

  RemoveAlbumItemsTask(AlbumChildrenFragment fragment, AlbumItem album, List items) {
    this.fragment = fragment;
    this.album = album;
    this.items = items;
  }

  @Override public void run() {
    MediaRepository.getInstance().removeFromAlbum(album, items);
  }
}

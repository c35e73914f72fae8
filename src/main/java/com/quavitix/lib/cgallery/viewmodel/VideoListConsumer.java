/*
 * Stores each merged media list arriving from the stream in the view model's mediaLiveData.
 * setValue requires the main thread, so the stream must deliver there.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class VideoListConsumer implements io.reactivex.functions.Consumer<List<MediaItem>> {
  
  final MediaViewModel repository;
  
  VideoListConsumer(MediaViewModel repository) {
    this.repository = repository;
  }
  
  @Override
  public void accept(List<MediaItem> mediaItemList) {
    repository.mediaLiveData.setValue(mediaItemList);
  }
}

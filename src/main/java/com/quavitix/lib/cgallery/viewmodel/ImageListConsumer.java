/*
 * Takes each merged media list from an RxJava stream and stores it in the view model's
 * albumLiveData. LiveData.setValue must run on the main thread.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

class ImageListConsumer implements io.reactivex.functions.Consumer<List<MediaItem>> {
  
  final MediaViewModel repository;
  
  ImageListConsumer(MediaViewModel repository) {
    this.repository = repository;
  }
  
  @Override
  public void accept(List<MediaItem> mediaItemList) {
    repository.albumLiveData.setValue(mediaItemList);
  }
}

/*
 * Emits the repository's sorted image list from getAllImagesSorted once per subscription, then
 * completes. Without a media repository on the view model, null goes to the emitter.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

import java.util.List;

class ImageListFetcher implements io.reactivex.ObservableOnSubscribe<List<ImageItem>> {
  
  final MediaViewModel repository;

  ImageListFetcher(MediaViewModel repository) {
    this.repository = repository;
  }

  @Override
  public void subscribe(io.reactivex.ObservableEmitter<List<ImageItem>> source) {
    // The repository field is checked at subscription time, so the result depends on the view
    // model's state at that moment.
    source.onNext(repository.mediaRepository != null ? repository.mediaRepository.getAllImagesSorted() : null);
    source.onComplete();
  }
}

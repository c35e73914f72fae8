/*
 * Emits the repository's sorted video list from getVideosSorted once per subscription, then
 * completes. If the view model has no media repository, it passes null to the emitter.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

class AllVideosFetcher implements io.reactivex.ObservableOnSubscribe<List<VideoItem>> {
  
  final MediaViewModel repository;
  
  AllVideosFetcher(MediaViewModel repository) {
    this.repository = repository;
  }
  
  @Override
  public void subscribe(io.reactivex.ObservableEmitter<List<VideoItem>> source) {
    // The repository is looked up on each subscribe, so a repository set after this fetcher was
    // built is still picked up.
    source.onNext(repository.mediaRepository != null ? repository.mediaRepository.getVideosSorted() : null);
    source.onComplete();
  }
}

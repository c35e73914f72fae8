/*
 * Emits once the videos returned by getVideosByAlbum, called with
 * DateFormatUtil.daysAgoMillis(15), and then completes. If the view model lacks a media
 * repository, null is handed to the emitter.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.util.List;

class RecentVideosFetcher implements io.reactivex.ObservableOnSubscribe<List<VideoItem>> {
  
  final MediaViewModel repository;
  
  RecentVideosFetcher(MediaViewModel repository) {
    this.repository = repository;
  }
  
  @Override
  public void subscribe(io.reactivex.ObservableEmitter<List<VideoItem>> source) {
    // daysAgoMillis(15) is evaluated per subscription, so subscribing to the same fetcher later
    // passes a different value.
    source.onNext(repository.mediaRepository != null
        ? repository.mediaRepository.getVideosByAlbum(DateFormatUtil.daysAgoMillis(15)) : null);
    source.onComplete();
  }
}

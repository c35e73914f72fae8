/*
 * Emits once the images returned by getImagesByAlbum, called with
 * DateFormatUtil.daysAgoMillis(15), then completes. Without a media repository, null is handed to
 * the emitter.
 */
package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.util.List;

class RecentImagesFetcher implements io.reactivex.ObservableOnSubscribe<List<ImageItem>> {
  
  final MediaViewModel repository;

  RecentImagesFetcher(MediaViewModel repository) {
    this.repository = repository;
  }

  @Override
  public void subscribe(io.reactivex.ObservableEmitter<List<ImageItem>> source) {
    // The argument is computed anew on each subscription, so its value depends on when subscribe
    // runs, not when the fetcher was built.
    source.onNext(repository.mediaRepository != null
        ? repository.mediaRepository.getImagesByAlbum(DateFormatUtil.daysAgoMillis(15)) : null);
    source.onComplete();
  }
}

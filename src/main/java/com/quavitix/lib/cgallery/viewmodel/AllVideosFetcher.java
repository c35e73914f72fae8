package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

class AllVideosFetcher implements io.reactivex.ObservableOnSubscribe<List<VideoItem>> {
  
  final MediaViewModel repository;
  
  AllVideosFetcher(MediaViewModel repository) {
    this.repository = repository;
  }
  
  @Override
  public void a(io.reactivex.ObservableEmitter<List<VideoItem>> source) {
    source.a(repository.mediaRepository != null ? repository.mediaRepository.getAllVideos() : null);
    source.b();
  }
}

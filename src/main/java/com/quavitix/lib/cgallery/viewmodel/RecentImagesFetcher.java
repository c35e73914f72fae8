package com.quavitix.lib.cgallery.viewmodel;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.util.List;

class RecentImagesFetcher implements c.a.g_2<List<ImageItem>> {
  
  final MediaViewModel repository;

  RecentImagesFetcher(MediaViewModel repository) {
    this.repository = repository;
  }

  @Override
  public void a(c.a.f_2<List<ImageItem>> source) {
    source.a(repository.mediaRepository != null
        ? repository.mediaRepository.getImagesSince(DateFormatUtil.daysAgoMillis(15)) : null);
    source.b();
  }
}

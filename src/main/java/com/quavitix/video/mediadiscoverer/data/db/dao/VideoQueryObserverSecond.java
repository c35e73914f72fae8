/*
 * Passes change notifications for the watched tables on to a VideoQueryLiveDataSecond so that its
 * list is computed again.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import java.util.Set;

class VideoQueryObserverSecond extends androidx.room.InvalidationTracker.Observer {
  final VideoQueryLiveDataSecond liveData;

  VideoQueryObserverSecond(VideoQueryLiveDataSecond this_, java.lang.String table,
      java.lang.String... tables) {
    super(table, tables);
    this.liveData = this_;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    // invalidate makes the LiveData run compute again.
    liveData.invalidate();
  }
}

/*
 * Forwards invalidations of the watched tables to a VideoQueryLiveData so that its query runs
 * again.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import java.util.Set;

class VideoQueryObserver extends androidx.room.InvalidationTracker.Observer {
  final VideoQueryLiveData liveData;

  VideoQueryObserver(VideoQueryLiveData this_, java.lang.String table,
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

/*
 * Passes InvalidationTracker notices for the tables named at construction to a
 * PrivateVideoLiveData, so its query runs again; the set of changed tables is not checked.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

class PrivateVideoInvalidationObserver extends InvalidationTracker.Observer {
  PrivateVideoInvalidationObserver(PrivateVideoLiveData liveData, String tableName,
      String... tables) {
    super(tableName, tables);
    this.liveData = liveData;
  }

  final PrivateVideoLiveData liveData;

  @Override
  public void onInvalidated(Set<String> tables) {
    liveData.invalidate();
  }
}

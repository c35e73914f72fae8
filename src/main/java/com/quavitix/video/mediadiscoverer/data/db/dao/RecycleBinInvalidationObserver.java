/*
 * Passes InvalidationTracker notices for the tables named at construction to a RecycleBinLiveData,
 * so it computes again; which tables changed is not checked.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

class RecycleBinInvalidationObserver extends InvalidationTracker.Observer {
  RecycleBinInvalidationObserver(RecycleBinLiveData liveData, String tableName, String...
      tables) {
    super(tableName, tables);
    this.liveData = liveData;
  }

  final RecycleBinLiveData liveData;

  @Override
  public void onInvalidated(Set<String> tables) {
    liveData.invalidate();
  }
}

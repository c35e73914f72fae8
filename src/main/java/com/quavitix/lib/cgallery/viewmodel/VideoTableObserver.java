/*
 * Room invalidation observer for the constructor's tables. Any change to them calls
 * loadAlbums(null) on the view model, whichever table was invalidated.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.room.InvalidationTracker;

import java.util.Set;

class VideoTableObserver extends InvalidationTracker.Observer {

  final MediaViewModel repository;

  VideoTableObserver(MediaViewModel repository, String[] tables) {
    super(tables);
    this.repository = repository;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    repository.loadAlbums(null);
  }
}

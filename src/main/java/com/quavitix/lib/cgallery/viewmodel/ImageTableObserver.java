/*
 * Room invalidation observer for the tables given to its constructor. Any change to them calls
 * loadSelectedMedia(null) on the view model, whichever table changed.
 */
package com.quavitix.lib.cgallery.viewmodel;

import androidx.room.InvalidationTracker;

import java.util.Set;

class ImageTableObserver extends InvalidationTracker.Observer {

  final MediaViewModel repository;

  ImageTableObserver(MediaViewModel repository, String[] tables) {
    super(tables);
    this.repository = repository;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    repository.loadSelectedMedia(null);
  }
}

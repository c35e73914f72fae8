/*
 * Wraps a caller-supplied query in LiveData that runs the query again whenever the video table
 * changes; searchVideosByQuery returns it. The first compute registers a weak observer with the
 * database's invalidation tracker, and each invalidation runs compute again and publishes a
 * freshly mapped list.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

class VideoQueryLiveDataSecond extends androidx.lifecycle.ComputableLiveData<List<VideoEntity>> {
  /**
   * Keeps the observer strongly reachable, since the tracker holds it only weakly; if it were
   * collected, the LiveData would stop refreshing.
   */
  private androidx.room.InvalidationTracker.Observer observer;
  final VideoDaoImpl dao;
  final androidx.sqlite.db.SupportSQLiteQuery query;

  VideoQueryLiveDataSecond(VideoDaoImpl this_, androidx.sqlite.db.SupportSQLiteQuery query) {
    super();
    this.dao = this_;
    this.query = query;
  }

  @Override
  protected List<VideoEntity> compute() {
    if(observer == null) {
      // Recompute whenever the video table changes
      observer = new VideoQueryObserverSecond(this, "video");
      dao.database.getInvalidationTracker().addWeakObserver(observer);
    }
    // Rows are mapped through readVideo, so partial projections are accepted.
    final Cursor cursor = dao.database.query(query);
    try {
      // No rows gives an empty list; the cursor is closed even when mapping throws.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(cursor.getCount());
      while(cursor.moveToNext()) {
        final VideoEntity _item = dao.readVideo(cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }
}

/*
 * Wraps a caller-supplied query in LiveData that runs the query again whenever the video table
 * changes. The first compute registers a weak observer with the database's invalidation tracker.
 * Each later invalidation calls invalidate, which runs compute again and publishes a freshly
 * mapped list.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

class VideoQueryLiveData extends androidx.lifecycle.ComputableLiveData<List<VideoEntity>> {
  /**
   * A strong reference is kept here because the tracker holds observers only weakly; without this
   * field the observer could be collected and updates would silently stop.
   */
  private androidx.room.InvalidationTracker.Observer observer;
  final VideoDaoImpl dao;
  final androidx.sqlite.db.SupportSQLiteQuery query;

  VideoQueryLiveData(VideoDaoImpl this_, androidx.sqlite.db.SupportSQLiteQuery query) {
    super();
    this.dao = this_;
    this.query = query;
  }

  @Override
  protected List<VideoEntity> compute() {
    if(observer == null) {
      // Recompute whenever the video table changes
      observer = new VideoQueryObserver(this, "video");
      dao.database.getInvalidationTracker().addWeakObserver(observer);
    }
    // The cursor is mapped through readVideo, so the query may select any subset of the video
    // columns.
    final Cursor cursor = dao.database.query(query);
    try {
      // An empty result yields an empty list; the cursor is closed in the finally block even if
      // mapping throws.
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

/*
 * Runs a query supplied by the caller against the `private` table and maps each row with
 * PrivateVideoDaoImpl.readEntity, so columns the query leaves out stay at entity defaults.
 * Invalidations of the table make it compute again.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;

import java.util.ArrayList;
import java.util.List;

class PrivateVideoLiveData extends ComputableLiveData<List<PrivateVideoEntity>> {
  PrivateVideoLiveData(PrivateVideoDaoImpl dao, SupportSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  final PrivateVideoDaoImpl dao;

  final SupportSQLiteQuery query;

  private InvalidationTracker.Observer observer;

  @Override
  protected List<PrivateVideoEntity> compute() {
    // The observer is registered lazily on the first compute. The null check stops a second
    // registration on later computes, and this field keeps the observer strongly reachable, since
    // the tracker holds it only weakly.
    if(observer == null) {
      observer = new PrivateVideoInvalidationObserver(this, "private");
      dao.database.getInvalidationTracker().addWeakObserver(observer);
    }
    final Cursor _cursor = dao.database.query(query);
    try {
      // The list is sized to the row count; an empty result gives an empty list, not null.
      final List<PrivateVideoEntity> _result = new ArrayList<PrivateVideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrivateVideoEntity _item;
        _item = dao.readEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed even when a row fails to map.
      _cursor.close();
    }
  }
}

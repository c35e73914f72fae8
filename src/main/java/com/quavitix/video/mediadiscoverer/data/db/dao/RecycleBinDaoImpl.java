/*
 * Stores and lists RecycleBinEntity rows in the `recycle_bin` table through Room, using an insert
 * adapter and a delete adapter built on the same database. Each write runs in its own transaction,
 * so an exception rolls it back. getAll returns a RecycleBinLiveData that runs SELECT * and runs
 * it again after the table changes.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;

import java.util.List;

public class RecycleBinDaoImpl implements RecycleBinDao {
  final RoomDatabase database;

  private final EntityInsertionAdapter<RecycleBinEntity> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<RecycleBinEntity> deleteAdapter;

  public RecycleBinDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new RecycleBinInsertAdapter(this, database);
    this.deleteAdapter = new RecycleBinDeleteAdapter(this, database);
  }

  @Override
  public long insert(final RecycleBinEntity video) {
    long rowId = 0;
    this.database.beginTransaction();
    try {
      // Returns the row id from the insert. If the insert throws, setTransactionSuccessful is
      // skipped, endTransaction rolls back and the exception propagates, so 0 is not returned on
      // failure.
      rowId = insertAdapter.insertAndReturnId(video);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return rowId;
  }

  @Override
  public LiveData<List<RecycleBinEntity>> getAll() {
    final String _sql = "SELECT * FROM recycle_bin";
    // Takes a pooled query with zero bind arguments. RecycleBinLiveData releases it in finalize,
    // so each getAll call holds one pool entry until that object is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new RecycleBinLiveData(this, _statement).getLiveData();
  }

  @Override
  public void delete(final RecycleBinEntity... video) {
    this.database.beginTransaction();
    try {
      // Deletes one row per entity by id within a single transaction. Ids with no matching row are
      // passed over without error, and an empty argument deletes nothing.
      deleteAdapter.handleMultiple(video);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}

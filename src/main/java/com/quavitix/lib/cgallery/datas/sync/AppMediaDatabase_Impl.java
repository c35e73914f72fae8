/*
 * Room database over the ImageItem and VideoItem tables. createOpenHelper routes open events to
 * MediaDatabaseCallback, and onOpened then records the database handle and starts invalidation
 * tracking. mediaDao lazily builds one shared DAO.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppMediaDatabase_Impl extends AppMediaDatabase {
  private volatile MediaDao _mediaDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The two strings fill RoomOpenHelper's identity-hash and legacy-hash arguments.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new MediaDatabaseCallback(this, 1),
            "3c17d91a9a9867af29356195acc43601", "fa0d61d94c1ed8d17b12174f7a6b7353");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name).callback(_openCallback);
    return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed for changes; no shadow tables or views are mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ImageItem","VideoItem");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread before touching the database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImageItem`");
      _db.execSQL("DELETE FROM `VideoItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the deletes committed. VACUUM is skipped while an outer transaction is
      // still open, since SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The open delegate (MediaDatabaseCallback) is not a RoomDatabase, so it reaches the protected
  // members through these two.
  List<Callback> callbacks() {
    return mCallbacks;
  }

  void onOpened(SupportSQLiteDatabase db) {
    // Keeps the handle in RoomDatabase's mDatabase before the invalidation tracker is set up on
    // it.
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  @Override
  public MediaDao mediaDao() {
    // Double-checked locking: the volatile read lets later calls skip the lock, and the second
    // check inside it keeps racing threads from each building a MediaItemDaoImpl.
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaItemDaoImpl(this);
        }
        return _mediaDao;
      }
    }
  }
}

/*
 * Concrete Room database behind MediaDatabase. createOpenHelper wraps a RoomOpenHelper around
 * MediaDatabaseSchemaDelegate at version 3. The helper creates the four tables on a fresh file; on
 * an older file it runs the registered migrations and then validateMigration. It calls onOpen each
 * time the database opens. DAO implementations are created lazily and cached per instance, and the
 * invalidation tracker watches the same four tables so observed queries on them refresh after
 * writes.
 */
package com.quavitix.video.mediadiscoverer.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Arrays;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.TableInfo;

import com.quavitix.video.mediadiscoverer.data.db.dao.FolderDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.FolderDaoImpl;
import com.quavitix.video.mediadiscoverer.data.db.dao.PrivateVideoDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.PrivateVideoDaoImpl;
import com.quavitix.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.RecycleBinDaoImpl;
import com.quavitix.video.mediadiscoverer.data.db.dao.VideoDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.VideoDaoImpl;

public class MediaDatabase_Impl extends MediaDatabase {
  /**
   * Each DAO field is volatile so the unlocked first read in its getter sees a fully built
   * instance published by another thread.
   */
  private volatile FolderDao _folderDao;

  private volatile VideoDao _videoDao;

  private volatile PrivateVideoDao _privateVideoDao;

  private volatile RecycleBinDao _recycleBinDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first string is the identity hash that createAllTables writes into room_master_table.
    // RoomOpenHelper compares the stored hash with it when the file opens and accepts the second
    // string as a legacy match. A schema change must update both places, or opening fails the
    // integrity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new MediaDatabaseSchemaDelegate(this, 3), "9addf43af3359e187193e4aa79207a45", "59e1df59cb8bab7c0199f5c158cecf88");
    // The helper gets the name chosen in MediaDatabase's builder, co_media, with Room's open
    // callback wired to the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration; with none set, Room uses its framework
    // SQLite factory.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these four tables notify observers; a table left out of this list would not
    // refresh queries that read it.
    return new InvalidationTracker(this, "folder","video","private","recycle_bin");
  }

  @Override
  public FolderDao getFolderDao() {
    // The unsynchronized read serves the common case, and the locked re-check stops two threads
    // from each creating a FolderDaoImpl.
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new FolderDaoImpl(this);
        }
        return _folderDao;
      }
    }
  }

  @Override
  public VideoDao getVideoDao() {
    // Same lazy, locked creation as getFolderDao, here for VideoDaoImpl.
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDaoImpl(this);
        }
        return _videoDao;
      }
    }
  }

  @Override
  public PrivateVideoDao getPrivateVideoDao() {
    // Same lazy, locked creation as getFolderDao, here for PrivateVideoDaoImpl.
    if (_privateVideoDao != null) {
      return _privateVideoDao;
    } else {
      synchronized(this) {
        if(_privateVideoDao == null) {
          _privateVideoDao = new PrivateVideoDaoImpl(this);
        }
        return _privateVideoDao;
      }
    }
  }

  @Override
  public RecycleBinDao getRecycleBinDao() {
    // Same lazy, locked creation as getFolderDao, here for RecycleBinDaoImpl.
    if (_recycleBinDao != null) {
      return _recycleBinDao;
    } else {
      synchronized(this) {
        if(_recycleBinDao == null) {
          _recycleBinDao = new RecycleBinDaoImpl(this);
        }
        return _recycleBinDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since MediaDatabase's builder does not allow
    // main-thread queries, so callers must run this in the background.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which can run creation, migrations
    // and onOpen before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting folder first lets the CASCADE on video.folder_id remove those videos before the
      // video delete runs.
      _db.execSQL("DELETE FROM `folder`");
      _db.execSQL("DELETE FROM `video`");
      _db.execSQL("DELETE FROM `private`");
      _db.execSQL("DELETE FROM `recycle_bin`");
      super.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, endTransaction rolls back, so a failing DELETE leaves
      // all four tables as they were.
      super.endTransaction();
    }
  }

  // Nested in the subclass, as Room's generated delegate is, so it reaches RoomDatabase's
  // protected mCallbacks, mDatabase and internalInitInvalidationTracker.
  static class MediaDatabaseSchemaDelegate extends RoomOpenHelper.Delegate {

      /**
       * The database whose protected callback list, connection field and tracker setup the
       * delegate uses.
       */
      final MediaDatabase_Impl database;

      MediaDatabaseSchemaDelegate( final MediaDatabase_Impl impl, final int version ) {
          // RoomOpenHelper checks this schema version against the file's; 3 matches the end
          // version of Migration2To3.
          super( version );
          this.database = impl;
      }

      @Override
      public void createAllTables( final SupportSQLiteDatabase db ) {
          // Runs only when RoomOpenHelper creates a new file, before onCreate hands control to
          // DatabaseCallback for the triggers.
          db.execSQL( "CREATE TABLE IF NOT EXISTS `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)" );
          db.execSQL( "CREATE UNIQUE INDEX `index_folder_folder_path` ON `folder` (`folder_path`)" );
          // Each video.folder_id must name an existing folder row; with foreign keys on, deleting
          // or renumbering a folder deletes or updates its videos.
          db.execSQL( "CREATE TABLE IF NOT EXISTS `video` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT, FOREIGN KEY(`folder_id`) REFERENCES `folder`(`folder_id`) ON UPDATE CASCADE ON DELETE CASCADE )" );
          db.execSQL( "CREATE UNIQUE INDEX `index_video_video_path` ON `video` (`video_path`)" );
          db.execSQL( "CREATE  INDEX `index_video_video_title` ON `video` (`video_title`)" );
          db.execSQL( "CREATE  INDEX `index_video_folder_id` ON `video` (`folder_id`)" );
          db.execSQL( "CREATE  INDEX `index_video_folder_path` ON `video` (`folder_path`)" );
          // private and recycle_bin repeat video's twenty columns but carry no foreign key and no
          // indexes, so their rows do not depend on folder.
          db.execSQL( "CREATE TABLE IF NOT EXISTS `private` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)" );
          db.execSQL( "CREATE TABLE IF NOT EXISTS `recycle_bin` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)" );
          db.execSQL( "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)" );
          // Row id 42 is the fixed row RoomOpenHelper reads back when checking the identity hash;
          // the stored value must equal the first hash in createOpenHelper.
          db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9addf43af3359e187193e4aa79207a45\")");
      }

      @Override
      public void dropAllTables( final SupportSQLiteDatabase db ) {
          // Room calls this when it rebuilds the schema destructively; SQLite drops the triggers
          // on video along with that table, and room_master_table is left in place.
          db.execSQL( "DROP TABLE IF EXISTS `folder`" );
          db.execSQL( "DROP TABLE IF EXISTS `video`" );
          db.execSQL( "DROP TABLE IF EXISTS `private`" );
          db.execSQL( "DROP TABLE IF EXISTS `recycle_bin`" );
      }

      @Override
      protected void onCreate( final SupportSQLiteDatabase db ) {
          // Hands the new database to every registered RoomDatabase.Callback in order, which is
          // how DatabaseCallback.onCreate gets to add its triggers.
          if ( this.database.mCallbacks != null ) {
              // i holds the list size, read once, and n is the index.
              for ( int i = this.database.mCallbacks.size(), n = 0; n < i; ++n ) {
                  (this.database.mCallbacks.get(n)).onCreate( db );
              }
          }
      }

      @Override
      public void onOpen( final SupportSQLiteDatabase mDatabase ) {
          // The connection is stored before any callback runs, so callbacks and later queries see
          // an open database.
          this.database.mDatabase = mDatabase;
          // SQLite leaves foreign keys off on each new connection, so this line is what makes the
          // CASCADE on video.folder_id take effect.
          mDatabase.execSQL( "PRAGMA foreign_keys = ON" );
          // Sets up the change tracking for the tables named in createInvalidationTracker on this
          // connection.
          this.database.internalInitInvalidationTracker(mDatabase);
          if ( this.database.mCallbacks != null ) {
              final int size = this.database.mCallbacks.size();
              int n = 0;
              // Calls each callback's onOpen in registration order and returns after the last one.
              while (true) {
                  if (n >= size) {
                      return;
                  }
                  (this.database.mCallbacks.get(n)).onOpen(mDatabase);
                  ++n;
              }
          }
      }

      // Compares each table's expected schema with the one found in the database.
      @Override
      protected void validateMigration( final SupportSQLiteDatabase supportSQLiteDatabase ) {
          // TableInfo.Column takes the name, type affinity, not-null flag and primary key
          // position; 1 marks the first key column and 0 marks a column outside the key.
          final HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>( 6 );
          hashMap.put( "folder_id", new TableInfo.Column( "folder_id", "INTEGER", true, 1 ) );
          hashMap.put( "date_modified", new TableInfo.Column( "date_modified", "INTEGER", true, 0) );
          hashMap.put( "video_count", new TableInfo.Column( "video_count", "INTEGER", true, 0) );
          hashMap.put( "folder_name", new TableInfo.Column( "folder_name", "TEXT", false, 0) );
          hashMap.put( "folder_path", new TableInfo.Column( "folder_path", "TEXT", false, 0) );
          hashMap.put( "folder_cover", new TableInfo.Column( "folder_cover", "TEXT", false, 0) );
          // folder declares no foreign keys, so the expected set is empty; one unique index on
          // folder_path is expected.
          final HashSet<TableInfo.ForeignKey> set = new HashSet<TableInfo.ForeignKey>( 0 );
          final HashSet<TableInfo.Index> set2 = new HashSet<TableInfo.Index>( 1 );
          set2.add( new TableInfo.Index( "index_folder_folder_path", true, Arrays.asList( "folder_path" ) ) );

          final TableInfo tableInfo = new TableInfo( "folder", hashMap, set, set2);
          // TableInfo.read builds the same description from the live file, so equals compares
          // columns, foreign keys and indexes together.
          final TableInfo folderFound = TableInfo.read(supportSQLiteDatabase, "folder");
          // The first mismatching table throws, so the tables after it are not checked in that
          // run.
          if ( !tableInfo.equals( folderFound ) ) {
              // The message prints both descriptions so the differing column, key or index can be
              // found.
              throw new IllegalStateException( "Migration didn't properly handle folder(com.quavitix.video.mediadiscoverer.data.entity.FolderEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + folderFound );
          }
          // video expects twenty columns, and private and recycle_bin are checked against the same
          // list below.
          final HashMap<String, TableInfo.Column> hashMap2 = new HashMap<String, TableInfo.Column>( 20 );
          hashMap2.put( "video_id", new TableInfo.Column( "video_id", "INTEGER", true, 1) );
          hashMap2.put( "folder_id", new TableInfo.Column( "folder_id", "INTEGER", true, 0) );
          hashMap2.put( "video_size", new TableInfo.Column( "video_size", "INTEGER", true, 0) );
          hashMap2.put( "date_modified", new TableInfo.Column( "date_modified", "INTEGER", true, 0) );
          hashMap2.put( "video_duration", new TableInfo.Column( "video_duration", "INTEGER", true, 0) );
          hashMap2.put( "video_last_watch_time", new TableInfo.Column( "video_last_watch_time", "INTEGER", true, 0) );
          hashMap2.put( "video_last_watch_progress", new TableInfo.Column( "video_last_watch_progress", "INTEGER", true, 0 ));
          hashMap2.put( "video_width", new TableInfo.Column( "video_width", "INTEGER", true, 0) );
          hashMap2.put( "video_height", new TableInfo.Column( "video_height", "INTEGER", true, 0) );
          hashMap2.put( "audio_track", new TableInfo.Column( "audio_track", "INTEGER", true, 0) );
          hashMap2.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
          hashMap2.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
          hashMap2.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
          hashMap2.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
          hashMap2.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
          hashMap2.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
          hashMap2.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
          hashMap2.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
          hashMap2.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
          hashMap2.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
          final HashSet<TableInfo.ForeignKey> set3 = new HashSet<TableInfo.ForeignKey>(1 );
          // One foreign key to folder, with CASCADE for both delete and update, matching the
          // clause in createAllTables.
          set3.add( new TableInfo.ForeignKey( "folder", "CASCADE", "CASCADE", Arrays.asList( "folder_id" ), Arrays.asList( "folder_id" ) ) );
          final HashSet<TableInfo.Index> set4 = new HashSet<TableInfo.Index>( 4 );
          // Only the video_path index is unique; the other three are non-unique.
          set4.add( new TableInfo.Index( "index_video_video_path", true, Arrays.asList( "video_path" ) ) );
          set4.add( new TableInfo.Index( "index_video_video_title", false, Arrays.asList( "video_title" ) ) );
          set4.add( new TableInfo.Index( "index_video_folder_id", false, Arrays.asList( "folder_id" ) ) );
          set4.add( new TableInfo.Index( "index_video_folder_path", false, Arrays.asList( "folder_path" ) ) );
          final TableInfo tableInfo2 = new TableInfo( "video", hashMap2, set3, set4 );
          final TableInfo videoFound = TableInfo.read( supportSQLiteDatabase, "video" );
          if ( !tableInfo2.equals( videoFound ) ) {
              throw new IllegalStateException( "Migration didn't properly handle video(com.quavitix.video.mediadiscoverer.data.entity.VideoEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + videoFound);

          }
          // private's expected columns repeat video's list exactly, including recycle_bin_path
          // added by Migration2To3.
          final HashMap<String, TableInfo.Column> hashMap3 = new HashMap<String, TableInfo.Column>( 20 );
          hashMap3.put( "video_id", new TableInfo.Column("video_id", "INTEGER", true, 1) );
          hashMap3.put( "folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0) );
          hashMap3.put( "video_size", new TableInfo.Column("video_size", "INTEGER", true, 0) );
          hashMap3.put( "date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0) );
          hashMap3.put( "video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0) );
          hashMap3.put( "video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0) );
          hashMap3.put( "video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
          hashMap3.put( "video_width", new TableInfo.Column("video_width", "INTEGER", true, 0) );
          hashMap3.put( "video_height", new TableInfo.Column("video_height", "INTEGER", true, 0) );
          hashMap3.put( "audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0) );
          hashMap3.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
          hashMap3.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
          hashMap3.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
          hashMap3.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
          hashMap3.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
          hashMap3.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
          hashMap3.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
          hashMap3.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
          hashMap3.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
          hashMap3.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
          // private is expected with neither foreign keys nor indexes, as Migration1To2 creates
          // it.
          final HashSet<TableInfo.ForeignKey> set5 = new HashSet<TableInfo.ForeignKey>( 0 );
          final HashSet<TableInfo.Index> set6 = new HashSet<TableInfo.Index>( 0 );
          final TableInfo tableInfo3 = new TableInfo( "private", hashMap3, set5, set6);
          final TableInfo privateFound = TableInfo.read(supportSQLiteDatabase, "private");
          if ( !tableInfo3.equals( privateFound ) ) {
              throw new IllegalStateException("Migration didn't properly handle private(com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + privateFound);
          }
          final HashMap<String, TableInfo.Column> hashMap4 = new HashMap<String, TableInfo.Column>(20 );
          hashMap4.put( "video_id", new TableInfo.Column( "video_id", "INTEGER", true, 1) );
          hashMap4.put( "folder_id", new TableInfo.Column( "folder_id", "INTEGER", true, 0) );
          hashMap4.put( "video_size", new TableInfo.Column( "video_size", "INTEGER", true, 0) );
          hashMap4.put( "date_modified", new TableInfo.Column( "date_modified", "INTEGER", true, 0) );
          hashMap4.put( "video_duration", new TableInfo.Column( "video_duration", "INTEGER", true, 0) );
          hashMap4.put( "video_last_watch_time", new TableInfo.Column( "video_last_watch_time", "INTEGER", true, 0) );
          hashMap4.put( "video_last_watch_progress", new TableInfo.Column( "video_last_watch_progress", "INTEGER", true, 0 ));
          hashMap4.put( "video_width", new TableInfo.Column( "video_width", "INTEGER", true, 0) );
          hashMap4.put( "video_height", new TableInfo.Column( "video_height", "INTEGER", true, 0) );
          hashMap4.put( "audio_track", new TableInfo.Column( "audio_track", "INTEGER", true, 0) );
          hashMap4.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
          hashMap4.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
          hashMap4.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
          hashMap4.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
          hashMap4.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
          hashMap4.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
          hashMap4.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
          hashMap4.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
          hashMap4.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
          hashMap4.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
          final HashSet<TableInfo.ForeignKey> set7 = new HashSet<TableInfo.ForeignKey>(0 );
          final HashSet<TableInfo.Index> set8 = new HashSet<TableInfo.Index>(0);
          final TableInfo tableInfo4 = new TableInfo("recycle_bin", hashMap4, set7, set8 );
          final TableInfo recycleBinFound = TableInfo.read(supportSQLiteDatabase, "recycle_bin" );
          // recycle_bin has the same expectations as private; on upgraded files its table comes
          // from Migration2To3.
          if ( !tableInfo4.equals( recycleBinFound ) ) {
              throw new IllegalStateException("Migration didn't properly handle recycle_bin(com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + recycleBinFound);
          }
      }
  }
}

package com.quavitix.video.mediadiscoverer.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quavitix.video.mediadiscoverer.data.db.dao.FolderDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.FolderDaoImpl;
import com.quavitix.video.mediadiscoverer.data.db.dao.PrivateVideoDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.PrivateVideoDaoImpl;
import com.quavitix.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.RecycleBinDaoImpl;
import com.quavitix.video.mediadiscoverer.data.db.dao.VideoDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.VideoDaoImpl;

/**
 * Room locates this class by the name MediaDatabase plus "_Impl" and instantiates it in build().
 */
public class MediaDatabase_Impl extends MediaDatabase {
  private volatile FolderDao _folderDao;

  private volatile VideoDao _videoDao;

  private volatile PrivateVideoDao _privateVideoDao;

  private volatile RecycleBinDao _recycleBinDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 must equal the last migration's end version. RoomOpenHelper checks the two hash
    // strings against the identity stored in the file, so they change only together with the
    // schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new MediaDatabaseSchemaDelegate(this, 3), "9addf43af3359e187193e4aa79207a45", "59e1df59cb8bab7c0199f5c158cecf88");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes refresh observing queries. A table left out here never
    // triggers updates.
    return new InvalidationTracker(this, "folder","video","private","recycle_bin");
  }

  @Override
  public FolderDao getFolderDao() {
    // Double-checked creation. volatile makes the unlocked read see a fully constructed DAO, and
    // the lock ensures each DAO is built once per database instance.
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
}

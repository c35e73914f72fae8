/*
 * Deletes from `recycle_bin` the row whose video_id equals the entity's id, for
 * RecycleBinDaoImpl.delete; Room binds and executes once per entity.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;

class RecycleBinDeleteAdapter extends EntityDeletionOrUpdateAdapter<RecycleBinEntity> {
  RecycleBinDeleteAdapter(RecycleBinDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  final RecycleBinDaoImpl dao;

  @Override
  public void bind(SupportSQLiteStatement statement, RecycleBinEntity entity) {
    // Only the id is bound, so no other field affects which row is removed.
    statement.bindLong(1, entity.getId());
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `recycle_bin` WHERE `video_id` = ?";
  }
}

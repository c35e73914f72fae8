/*
 * Deletes from the `private` table the row whose video_id equals the entity's id, binding once per
 * entity for PrivateVideoDaoImpl's delete adapter.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;

class PrivateVideoDeleteAdapter extends EntityDeletionOrUpdateAdapter<PrivateVideoEntity> {
  PrivateVideoDeleteAdapter(PrivateVideoDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  final PrivateVideoDaoImpl dao;

  @Override
  public void bind(SupportSQLiteStatement statement, PrivateVideoEntity entity) {
    // Only the id is bound, so no other field affects which row is removed.
    statement.bindLong(1, entity.getId());
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `private` WHERE `video_id` = ?";
  }
}

/*
 * Supplies the one-parameter DELETE that PrivateVideoDaoImpl.deleteById acquires, binds with an id
 * at index 1, and releases after each call.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class PrivateVideoDeleteByIdStatement extends SharedSQLiteStatement {
  PrivateVideoDeleteByIdStatement(PrivateVideoDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  final PrivateVideoDaoImpl dao;

  @Override
  public String createQuery() {
    return "DELETE FROM private WHERE video_id = ?";
  }
}

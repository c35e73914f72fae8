/*
 * Deletes video rows for whole entities, matching each row by its id alone.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

class VideoDeletionAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<VideoEntity> {
  final VideoDaoImpl dao;

  VideoDeletionAdapter(VideoDaoImpl this_, androidx.room.RoomDatabase __db) {
    super(__db);
    this.dao = this_;
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, VideoEntity value) {
    // Only the id is bound. Every other field of the entity is ignored, so a stale copy still
    // deletes the matching row.
    statement.bindLong(1, value.getId());
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `video` WHERE `video_id` = ?";
  }
}

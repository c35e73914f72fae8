/*
 * Holds the SQL that sets one video's title and path by id, as a statement the DAO can share and
 * reuse.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

class VideoTitlePathUpdateQuery extends androidx.room.SharedSQLiteStatement {
  final VideoDaoImpl dao;

  VideoTitlePathUpdateQuery(VideoDaoImpl this_, androidx.room.RoomDatabase database) {
    super(database);
    this.dao = this_;
  }

  @Override
  public String createQuery() {
    // Placeholders in order: title, path, then the id in the WHERE clause; renameVideo binds them
    // in that order.
    return "UPDATE video SET video_title = ?, video_path = ? WHERE video_id = ?";
  }
}

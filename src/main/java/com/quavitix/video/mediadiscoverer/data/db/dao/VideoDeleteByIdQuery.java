/*
 * Holds the SQL for deleting one video row by its id, as a statement that can be shared and reused
 * on the DAO's database.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

class VideoDeleteByIdQuery extends androidx.room.SharedSQLiteStatement {
  final VideoDaoImpl dao;

  VideoDeleteByIdQuery(VideoDaoImpl this_, androidx.room.RoomDatabase database) {
    super(database);
    this.dao = this_;
  }

  @Override
  public String createQuery() {
    // The single placeholder takes the video id.
    return "DELETE FROM video WHERE video_id = ?";
  }
}

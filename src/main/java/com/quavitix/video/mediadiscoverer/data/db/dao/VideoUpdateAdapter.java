/*
 * Binds a VideoEntity to an UPDATE that rewrites all twenty columns of the row with the same id.
 * Room's adapter runs createQuery's SQL and calls bind once per entity. VideoDaoImpl's
 * updateVideos and update run it inside a transaction.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

class VideoUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<VideoEntity> {
  final VideoDaoImpl dao;

  VideoUpdateAdapter(VideoDaoImpl this_, androidx.room.RoomDatabase __db) {
    super(__db);
    this.dao = this_;
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, VideoEntity value) {
    // Positions 1 to 20 fill the SET columns in the order createQuery lists them. Reordering a
    // bind or a column shifts every later value.
    statement.bindLong(1, value.getId());
    statement.bindLong(2, value.getFolderId());
    statement.bindLong(3, value.getDateAdded());
    statement.bindLong(4, value.getDateModified());
    statement.bindLong(5, value.getDuration());
    statement.bindLong(6, value.getSize());
    statement.bindLong(7, value.getWidth());
    statement.bindLong(8, value.getHeight());
    statement.bindLong(9, value.getRotation());
    statement.bindLong(10, value.getBitrate());
    statement.bindLong(11, value.getFrameRate());
    statement.bindLong(12, value.getQuality());
    statement.bindLong(13, value.getPlaybackPosition());
    if (value.getTitle() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.getTitle());
    }
    if (value.getThumbnailPath() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, value.getThumbnailPath());
    }
    if (value.getPath() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, value.getPath());
    }
    if (value.getDisplayName() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, value.getDisplayName());
    }
    if (value.getMimeType() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, value.getMimeType());
    }
    statement.bindLong(19, value.isFavorite() ? 1 : 0);
    if (value.getOriginalPath() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, value.getOriginalPath());
    }
    // The id is bound a second time at position 21 for the WHERE clause. If the SET id is changed
    // without this one, the statement targets a different row than the one it rewrites.
    statement.bindLong(21, value.getId());
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint violation undo this statement's changes and throw, which then
    // rolls back the caller's transaction.
    return "UPDATE OR ABORT `video` SET `video_id` = ?,`folder_id` = ?,`video_size` = ?,`date_modified` = ?,`video_duration` = ?,`video_last_watch_time` = ?,`video_last_watch_progress` = ?,`video_width` = ?,`video_height` = ?,`audio_track` = ?,`video_audio_track_index` = ?,`thumbnail_error_count` = ?,`video_play_count` = ?,`video_title` = ?,`video_thumbnail` = ?,`video_path` = ?,`folder_path` = ?,`video_private_path` = ?,`video_is_private` = ?,`recycle_bin_path` = ? WHERE `video_id` = ?";
  }
}

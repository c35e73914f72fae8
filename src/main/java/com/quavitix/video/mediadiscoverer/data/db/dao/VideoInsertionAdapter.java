/*
 * Binds a VideoEntity to an INSERT OR REPLACE over the video table's twenty columns. Room's
 * insertion adapter runs the statement from createQuery and calls bind once per entity, and
 * VideoDaoImpl.insert uses it inside a transaction. A row whose key already exists is replaced,
 * not rejected.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

class VideoInsertionAdapter extends androidx.room.EntityInsertionAdapter<VideoEntity> {
  final VideoDaoImpl dao;

  VideoInsertionAdapter(VideoDaoImpl this_, androidx.room.RoomDatabase __db) {
    super(__db);
    this.dao = this_;
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, VideoEntity value) {
    // Placeholders are positional: parameter N fills the Nth column in the createQuery list,
    // whatever getter feeds it. Adding, removing or reordering a bind here or a column there
    // shifts every value after it.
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
    // String values are bound as NULL when absent, since bindString would fail on a null.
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
    // The boolean is stored as 1 or 0.
    statement.bindLong(19, value.isFavorite() ? 1 : 0);
    if (value.getOriginalPath() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, value.getOriginalPath());
    }
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL, so an unsaved entity gets a fresh key from SQLite
    // and is not written with key 0. OR REPLACE deletes any conflicting row before inserting.
    return "INSERT OR REPLACE INTO `video`(`video_id`,`folder_id`,`video_size`,`date_modified`,`video_duration`,`video_last_watch_time`,`video_last_watch_progress`,`video_width`,`video_height`,`audio_track`,`video_audio_track_index`,`thumbnail_error_count`,`video_play_count`,`video_title`,`video_thumbnail`,`video_path`,`folder_path`,`video_private_path`,`video_is_private`,`recycle_bin_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}

/*
 * Binds a PrivateVideoEntity to an INSERT OR REPLACE into the `private` table. Room's insertion
 * adapter calls createQuery for the SQL and bind for each entity before it executes.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;

class PrivateVideoInsertAdapter extends EntityInsertionAdapter<PrivateVideoEntity> {
  PrivateVideoInsertAdapter(PrivateVideoDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  final PrivateVideoDaoImpl dao;

  @Override
  public void bind(SupportSQLiteStatement statement, PrivateVideoEntity entity) {
    // Placeholders are numbered in the order of the column list in createQuery. If a column is
    // added, removed or moved there, these indices must shift to match. Int fields are widened to
    // long for binding.
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getFolderId());
    statement.bindLong(3, entity.getSize());
    statement.bindLong(4, entity.getDateModified());
    statement.bindLong(5, entity.getDuration());
    statement.bindLong(6, entity.getLastWatchTime());
    statement.bindLong(7, entity.getLastWatchProgress());
    statement.bindLong(8, entity.getWidth());
    statement.bindLong(9, entity.getHeight());
    statement.bindLong(10, entity.getAudioTrack());
    statement.bindLong(11, entity.getAudioTrackIndex());
    statement.bindLong(12, entity.getThumbnailErrorCount());
    statement.bindLong(13, entity.getPlayCount());
    // A null string is bound as SQL NULL, because bindString does not accept null.
    if (entity.getTitle() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, entity.getTitle());
    }
    if (entity.getThumbnail() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getThumbnail());
    }
    if (entity.getPath() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getPath());
    }
    if (entity.getFolderPath() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, entity.getFolderPath());
    }
    if (entity.getPrivatePath() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, entity.getPrivatePath());
    }
    final int _tmp;
    // The boolean is stored as 1 for true and 0 for false.
    _tmp = entity.isPrivate() ? 1 : 0;
    statement.bindLong(19, _tmp);
    if (entity.getRecycleBinPath() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, entity.getRecycleBinPath());
    }
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) sends an id of 0 as NULL and passes any other id unchanged. OR REPLACE removes
    // any existing row that conflicts on a unique constraint before it writes this one.
    return "INSERT OR REPLACE INTO `private`(`video_id`,`folder_id`,`video_size`,`date_modified`,`video_duration`,`video_last_watch_time`,`video_last_watch_progress`,`video_width`,`video_height`,`audio_track`,`video_audio_track_index`,`thumbnail_error_count`,`video_play_count`,`video_title`,`video_thumbnail`,`video_path`,`folder_path`,`video_private_path`,`video_is_private`,`recycle_bin_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}

/*
 * Reads and writes rows of the `private` table as PrivateVideoEntity objects through Room. The
 * constructor builds an insert adapter, two delete-or-update adapters and a shared delete-by-id
 * statement, each holding this DAO and the same RoomDatabase. insert, update and deleteById each
 * run inside their own transaction, so an exception rolls back that call's change. rawQuery passes
 * a query built by the caller to PrivateVideoLiveData, which runs it, maps each row with
 * readEntity, and runs it again whenever the table is invalidated.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;

import java.util.List;

public class PrivateVideoDaoImpl implements PrivateVideoDao {
  /**
   * Package-visible so PrivateVideoLiveData can run its queries and register its observer on the
   * same database the write paths use.
   */
  final RoomDatabase database;

  /**
   * Writes rows with INSERT OR REPLACE and is used by insert.
   */
  private final EntityInsertionAdapter<PrivateVideoEntity> insertAdapter;

  /**
   * Deletes one row per entity, matched on video_id.
   */
  private final EntityDeletionOrUpdateAdapter<PrivateVideoEntity> deleteAdapter;

  /**
   * Rewrites every column of the row whose video_id equals the entity's id, and is used by update.
   */
  private final EntityDeletionOrUpdateAdapter<PrivateVideoEntity> updateAdapter;

  /**
   * A pooled DELETE by video_id; each statement taken with acquire must be handed back with
   * release.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  public PrivateVideoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new PrivateVideoInsertAdapter(this, database);
    this.deleteAdapter = new PrivateVideoDeleteAdapter(this, database);
    this.updateAdapter = new PrivateVideoUpdateAdapter(this, database);
    this.deleteByIdStatement = new PrivateVideoDeleteByIdStatement(this, database);
  }

  // Columns missing from the cursor are left at the entity's defaults.
  PrivateVideoEntity readEntity(final Cursor cursor) {
    final PrivateVideoEntity _entity;
    // Indices are looked up on every call, so a result of N rows costs twenty lookups per row. A
    // column the query did not select returns -1, and the setter for that column is skipped.
    final int _cursorIndexOfId = cursor.getColumnIndex("video_id");
    final int _cursorIndexOfFolderId = cursor.getColumnIndex("folder_id");
    final int _cursorIndexOfSize = cursor.getColumnIndex("video_size");
    final int _cursorIndexOfDateModified = cursor.getColumnIndex("date_modified");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("video_duration");
    final int _cursorIndexOfLastWatchTime = cursor.getColumnIndex("video_last_watch_time");
    final int _cursorIndexOfLastWatchProgress = cursor.getColumnIndex("video_last_watch_progress");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("video_width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("video_height");
    final int _cursorIndexOfAudioTrack = cursor.getColumnIndex("audio_track");
    final int _cursorIndexOfAudioTrackIndex = cursor.getColumnIndex("video_audio_track_index");
    final int _cursorIndexOfThumbnailErrorCount = cursor.getColumnIndex("thumbnail_error_count");
    final int _cursorIndexOfPlayCount = cursor.getColumnIndex("video_play_count");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("video_title");
    final int _cursorIndexOfThumbnail = cursor.getColumnIndex("video_thumbnail");
    final int _cursorIndexOfPath = cursor.getColumnIndex("video_path");
    final int _cursorIndexOfFolderPath = cursor.getColumnIndex("folder_path");
    final int _cursorIndexOfPrivatePath = cursor.getColumnIndex("video_private_path");
    final int _cursorIndexOfIsPrivate = cursor.getColumnIndex("video_is_private");
    final int _cursorIndexOfRecycleBinPath = cursor.getColumnIndex("recycle_bin_path");

    _entity = new PrivateVideoEntity();
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfFolderId != -1) {
      final long _tmpFolderId;
      _tmpFolderId = cursor.getLong(_cursorIndexOfFolderId);
      _entity.setFolderId(_tmpFolderId);
    }
    if (_cursorIndexOfSize != -1) {
      final long _tmpSize;
      _tmpSize = cursor.getLong(_cursorIndexOfSize);
      _entity.setSize(_tmpSize);
    }
    if (_cursorIndexOfDateModified != -1) {
      final long _tmpDateModified;
      _tmpDateModified = cursor.getLong(_cursorIndexOfDateModified);
      _entity.setDateModified(_tmpDateModified);
    }
    if (_cursorIndexOfDuration != -1) {
      final long _tmpDuration;
      _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
      _entity.setDuration(_tmpDuration);
    }
    if (_cursorIndexOfLastWatchTime != -1) {
      final long _tmpLastWatchTime;
      _tmpLastWatchTime = cursor.getLong(_cursorIndexOfLastWatchTime);
      _entity.setLastWatchTime(_tmpLastWatchTime);
    }
    if (_cursorIndexOfLastWatchProgress != -1) {
      final int _tmpLastWatchProgress;
      _tmpLastWatchProgress = cursor.getInt(_cursorIndexOfLastWatchProgress);
      _entity.setLastWatchProgress(_tmpLastWatchProgress);
    }
    if (_cursorIndexOfWidth != -1) {
      final int _tmpWidth;
      _tmpWidth = cursor.getInt(_cursorIndexOfWidth);
      _entity.setWidth(_tmpWidth);
    }
    if (_cursorIndexOfHeight != -1) {
      final int _tmpHeight;
      _tmpHeight = cursor.getInt(_cursorIndexOfHeight);
      _entity.setHeight(_tmpHeight);
    }
    if (_cursorIndexOfAudioTrack != -1) {
      final int _tmpAudioTrack;
      _tmpAudioTrack = cursor.getInt(_cursorIndexOfAudioTrack);
      _entity.setAudioTrack(_tmpAudioTrack);
    }
    if (_cursorIndexOfAudioTrackIndex != -1) {
      final int _tmpAudioTrackIndex;
      _tmpAudioTrackIndex = cursor.getInt(_cursorIndexOfAudioTrackIndex);
      _entity.setAudioTrackIndex(_tmpAudioTrackIndex);
    }
    if (_cursorIndexOfThumbnailErrorCount != -1) {
      final int _tmpThumbnailErrorCount;
      _tmpThumbnailErrorCount = cursor.getInt(_cursorIndexOfThumbnailErrorCount);
      _entity.setThumbnailErrorCount(_tmpThumbnailErrorCount);
    }
    if (_cursorIndexOfPlayCount != -1) {
      final int _tmpPlayCount;
      _tmpPlayCount = cursor.getInt(_cursorIndexOfPlayCount);
      _entity.setPlayCount(_tmpPlayCount);
    }
    if (_cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      _entity.setTitle(_tmpTitle);
    }
    if (_cursorIndexOfThumbnail != -1) {
      final String _tmpThumbnail;
      _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail);
      _entity.setThumbnail(_tmpThumbnail);
    }
    if (_cursorIndexOfPath != -1) {
      final String _tmpPath;
      _tmpPath = cursor.getString(_cursorIndexOfPath);
      _entity.setPath(_tmpPath);
    }
    if (_cursorIndexOfFolderPath != -1) {
      final String _tmpFolderPath;
      _tmpFolderPath = cursor.getString(_cursorIndexOfFolderPath);
      _entity.setFolderPath(_tmpFolderPath);
    }
    if (_cursorIndexOfPrivatePath != -1) {
      final String _tmpPrivatePath;
      _tmpPrivatePath = cursor.getString(_cursorIndexOfPrivatePath);
      _entity.setPrivatePath(_tmpPrivatePath);
    }
    if (_cursorIndexOfIsPrivate != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsPrivate);
      // The flag is stored as an integer: 0 reads as false and any other value, such as 1, reads
      // as true.
      _entity.setPrivate(_tmp != 0);
    }
    if (_cursorIndexOfRecycleBinPath != -1) {
      final String _tmpRecycleBinPath;
      _tmpRecycleBinPath = cursor.getString(_cursorIndexOfRecycleBinPath);
      _entity.setRecycleBinPath(_tmpRecycleBinPath);
    }
    return _entity;
  }

  /**
   * Returns the row id reported by the insert adapter. If the insert throws,
   * setTransactionSuccessful is skipped, endTransaction rolls back and the exception propagates,
   * so the initial 0 is never returned.
   */
  @Override
  public long insert(final PrivateVideoEntity privateVideo) {
    long rowId = 0;
    this.database.beginTransaction();
    try {
      rowId = insertAdapter.insertAndReturnId(privateVideo);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return rowId;
  }

  /**
   * No query runs here. It first runs on the LiveData's first compute and again after each
   * invalidation of the `private` table.
   */
  @Override
  public LiveData<List<PrivateVideoEntity>> rawQuery(final SupportSQLiteQuery query) {
    return new PrivateVideoLiveData(this, query).getLiveData();
  }

  @Override
  public void deleteById(final long id) {
    // The statement is acquired before the transaction opens and released only after the
    // transaction ends, so it returns to the pool on both success and failure.
    final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      // An id that matches no row deletes nothing and raises no error; the affected-row count is
      // ignored.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * All entities are updated in one transaction, so if any update throws, none of the earlier
   * updates in the same call are kept. An empty argument updates nothing and commits an empty
   * transaction.
   */
  @Override
  public void update(final PrivateVideoEntity... privateVideo) {
    this.database.beginTransaction();
    try {
      updateAdapter.handleMultiple(privateVideo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}

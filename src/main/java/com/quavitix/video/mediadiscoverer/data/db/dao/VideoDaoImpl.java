/*
 * Implements the video DAO on top of a Room database. Writes go through adapters and shared
 * statements that are built once in the constructor and reused on every call, and each write runs
 * inside its own transaction. The two fixed queries read every column and throw if one is missing.
 * Queries built by the caller are wrapped in LiveData helpers that map each row through readVideo,
 * which accepts whatever subset of columns the query returns.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoDaoImpl implements VideoDao {
  /**
   * Package-visible so the LiveData helpers can run their queries and register invalidation
   * observers on the same database.
   */
  final androidx.room.RoomDatabase database;

  /**
   * Runs INSERT OR REPLACE and returns the new row id; insert uses it.
   */
  private final androidx.room.EntityInsertionAdapter insertAdapter;

  /**
   * Deletes rows by video_id only; both deleteAllVideos and deleteVideos share it.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites every column of the row whose video_id matches the entity's id; updateVideos and
   * update share it.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared UPDATE of title and path; renameVideo acquires it for each call and releases it when
   * the call ends.
   */
  private final androidx.room.SharedSQLiteStatement updateTitlePathQuery;

  private final androidx.room.SharedSQLiteStatement deleteByIdQuery;

  /**
   * Every helper receives this DAO and the same database, so all statements run against one
   * connection pool and one invalidation tracker.
   */
  public VideoDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new VideoInsertionAdapter(this, __db);
    this.deleteAdapter = new VideoDeletionAdapter(this, __db);
    this.updateAdapter = new VideoUpdateAdapter(this, __db);
    this.updateTitlePathQuery = new VideoTitlePathUpdateQuery(this, __db);
    this.deleteByIdQuery = new VideoDeleteByIdQuery(this, __db);
  }

  // Columns missing from the cursor keep their default values
  VideoEntity readVideo(final Cursor cursor) {
    // getColumnIndex returns -1 when the result set lacks a column, and each -1 is checked below
    // instead of throwing. For example, a query selecting only video_id and video_title gives an
    // entity with that id and title, size 0 and a null path.
    final int _cursorIndexOfId = cursor.getColumnIndex("video_id");
    final int _cursorIndexOfFolderId = cursor.getColumnIndex("folder_id");
    final int _cursorIndexOfSize = cursor.getColumnIndex("video_size");
    final int _cursorIndexOfDateModified = cursor.getColumnIndex("date_modified");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("video_duration");
    final int _cursorIndexOfLastTime = cursor.getColumnIndex("video_last_watch_time");
    final int _cursorIndexOfLastProgress = cursor.getColumnIndex("video_last_watch_progress");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("video_width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("video_height");
    final int _cursorIndexOfAudioTrack = cursor.getColumnIndex("audio_track");
    final int _cursorIndexOfVideoAudioTrackIndex = cursor.getColumnIndex("video_audio_track_index");
    final int _cursorIndexOfThumbnailErrorCount = cursor.getColumnIndex("thumbnail_error_count");
    final int _cursorIndexOfPlayCount = cursor.getColumnIndex("video_play_count");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("video_title");
    final int _cursorIndexOfThumbnail = cursor.getColumnIndex("video_thumbnail");
    final int _cursorIndexOfPath = cursor.getColumnIndex("video_path");
    final int _cursorIndexOfFolderPath = cursor.getColumnIndex("folder_path");
    final int _cursorIndexOfPrivatePath = cursor.getColumnIndex("video_private_path");
    final int _cursorIndexOfIsPrivate = cursor.getColumnIndex("video_is_private");
    final int _cursorIndexOfRecyclePath = cursor.getColumnIndex("recycle_bin_path");
    // The nine constructor arguments fall back to 0 or null when their column is absent, because
    // the constructor needs some value for each of them.
    final long _tmpSize;
    if (_cursorIndexOfSize == -1) {
      _tmpSize = 0;
    } else {
      _tmpSize = cursor.getLong(_cursorIndexOfSize);
    }
    final long _tmpDateModified;
    if (_cursorIndexOfDateModified == -1) {
      _tmpDateModified = 0;
    } else {
      _tmpDateModified = cursor.getLong(_cursorIndexOfDateModified);
    }
    final long _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
    }
    final int _tmpWidth;
    if (_cursorIndexOfWidth == -1) {
      _tmpWidth = 0;
    } else {
      _tmpWidth = cursor.getInt(_cursorIndexOfWidth);
    }
    final int _tmpHeight;
    if (_cursorIndexOfHeight == -1) {
      _tmpHeight = 0;
    } else {
      _tmpHeight = cursor.getInt(_cursorIndexOfHeight);
    }
    final String _tmpTitle;
    if (_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpThumbnailPath;
    if (_cursorIndexOfThumbnail == -1) {
      _tmpThumbnailPath = null;
    } else {
      _tmpThumbnailPath = cursor.getString(_cursorIndexOfThumbnail);
    }
    final String _tmpPath;
    if (_cursorIndexOfPath == -1) {
      _tmpPath = null;
    } else {
      _tmpPath = cursor.getString(_cursorIndexOfPath);
    }
    final String _tmpFolderPath;
    if (_cursorIndexOfFolderPath == -1) {
      _tmpFolderPath = null;
    } else {
      _tmpFolderPath = cursor.getString(_cursorIndexOfFolderPath);
    }
    // Fields outside the constructor are set only when their column exists, so an absent column
    // leaves whatever value VideoEntity gives that field by default.
    final VideoEntity _entity = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnailPath,_tmpPath,_tmpFolderPath);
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
    if (_cursorIndexOfLastTime != -1) {
      final long _tmpLastTime;
      _tmpLastTime = cursor.getLong(_cursorIndexOfLastTime);
      _entity.setLastWatchTime(_tmpLastTime);
    }
    if (_cursorIndexOfLastProgress != -1) {
      final int _tmpLastProgress;
      _tmpLastProgress = cursor.getInt(_cursorIndexOfLastProgress);
      _entity.setLastWatchProgress(_tmpLastProgress);
    }
    if (_cursorIndexOfAudioTrack != -1) {
      final int _tmpAudioTrack;
      _tmpAudioTrack = cursor.getInt(_cursorIndexOfAudioTrack);
      _entity.setAudioTrack(_tmpAudioTrack);
    }
    if (_cursorIndexOfVideoAudioTrackIndex != -1) {
      final int _tmpVideoAudioTrackIndex;
      _tmpVideoAudioTrackIndex = cursor.getInt(_cursorIndexOfVideoAudioTrackIndex);
      _entity.setAudioTrackIndex(_tmpVideoAudioTrackIndex);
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
    if (_cursorIndexOfPrivatePath != -1) {
      final String _tmpPrivatePath;
      _tmpPrivatePath = cursor.getString(_cursorIndexOfPrivatePath);
      _entity.setPrivatePath(_tmpPrivatePath);
    }
    if (_cursorIndexOfIsPrivate != -1) {
      final boolean _tmpIsPrivate;
      // SQLite has no boolean type, so any nonzero integer is read as true and 0 as false.
      _tmpIsPrivate = cursor.getInt(_cursorIndexOfIsPrivate) != 0;
      _entity.setPrivate(_tmpIsPrivate);
    }
    if (_cursorIndexOfRecyclePath != -1) {
      final String _tmpRecyclePath;
      _tmpRecyclePath = cursor.getString(_cursorIndexOfRecyclePath);
      _entity.setRecycleBinPath(_tmpRecyclePath);
    }
    return _entity;
  }

  @Override
  public long insert(final VideoEntity video) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    database.beginTransaction();
    try {
      // Because the insert SQL wraps the id in nullif(?, 0), an entity whose id is 0 is inserted
      // with a NULL id. A nonzero id that already exists replaces the old row.
      long _result = insertAdapter.insertAndReturnId(video);
      // The transaction is marked successful before the return; the finally block then commits it.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<VideoEntity>> getVideosByQuery(final androidx.sqlite.db.SupportSQLiteQuery query) {
    // Each call builds a new LiveData with its own observer, so two calls with the same query are
    // tracked separately.
    return new VideoQueryLiveData(this,query).getLiveData();
  }

  @Override
  public List<VideoEntity> getAllVideos() {
    final String _sql = "SELECT * FROM video";
    // The statement comes from a pool, with 0 bind arguments, and has to be released in the
    // finally block below.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Unlike readVideo, every column is required here: a missing one makes getColumnIndexOrThrow
      // throw before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
      final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("video_size");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("date_modified");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("video_duration");
      final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("video_last_watch_time");
      final int _cursorIndexOfLastProgress = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("video_width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("video_height");
      final int _cursorIndexOfAudioTrack = _cursor.getColumnIndexOrThrow("audio_track");
      final int _cursorIndexOfVideoAudioTrackIndex = _cursor.getColumnIndexOrThrow("video_audio_track_index");
      final int _cursorIndexOfThumbnailErrorCount = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
      final int _cursorIndexOfPlayCount = _cursor.getColumnIndexOrThrow("video_play_count");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("video_title");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("video_thumbnail");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("video_path");
      final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
      final int _cursorIndexOfPrivatePath = _cursor.getColumnIndexOrThrow("video_private_path");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("video_is_private");
      final int _cursorIndexOfRecyclePath = _cursor.getColumnIndexOrThrow("recycle_bin_path");
      // The list is presized to the row count. An empty table skips the loop and returns an empty
      // list, never null.
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpThumbnailPath;
        _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        // Rows are split the same way as in readVideo: nine values go through the constructor and
        // the rest through setters.
        _item = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnailPath,_tmpPath,_tmpFolderPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        _item.setFolderId(_tmpFolderId);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.setLastWatchTime(_tmpLastTime);
        final int _tmpLastProgress;
        _tmpLastProgress = _cursor.getInt(_cursorIndexOfLastProgress);
        _item.setLastWatchProgress(_tmpLastProgress);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
        _item.setAudioTrack(_tmpAudioTrack);
        final int _tmpVideoAudioTrackIndex;
        _tmpVideoAudioTrackIndex = _cursor.getInt(_cursorIndexOfVideoAudioTrackIndex);
        _item.setAudioTrackIndex(_tmpVideoAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
        _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        // Any nonzero stored value becomes true.
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.setPrivate(_tmpIsPrivate);
        final String _tmpRecyclePath;
        _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
        _item.setRecycleBinPath(_tmpRecyclePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoEntity> getByFolderId(final long folderId) {
    final String _sql = "SELECT * FROM video WHERE folder_id = ?";
    // One bind slot, for the single placeholder in the WHERE clause.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind positions start at 1 and match the order of the ? placeholders.
    _statement.bindLong(_argIndex, folderId);
    final Cursor _cursor = database.query(_statement);
    try {
      // The column lookups and row mapping below are identical to getAllVideos; an unknown
      // folderId gives an empty list.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
      final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("video_size");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("date_modified");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("video_duration");
      final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("video_last_watch_time");
      final int _cursorIndexOfLastProgress = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("video_width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("video_height");
      final int _cursorIndexOfAudioTrack = _cursor.getColumnIndexOrThrow("audio_track");
      final int _cursorIndexOfVideoAudioTrackIndex = _cursor.getColumnIndexOrThrow("video_audio_track_index");
      final int _cursorIndexOfThumbnailErrorCount = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
      final int _cursorIndexOfPlayCount = _cursor.getColumnIndexOrThrow("video_play_count");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("video_title");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("video_thumbnail");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("video_path");
      final int _cursorIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
      final int _cursorIndexOfPrivatePath = _cursor.getColumnIndexOrThrow("video_private_path");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("video_is_private");
      final int _cursorIndexOfRecyclePath = _cursor.getColumnIndexOrThrow("recycle_bin_path");
      final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoEntity _item;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpThumbnailPath;
        _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath);
        _item = new VideoEntity(_tmpSize,_tmpDateModified,_tmpDuration,_tmpWidth,_tmpHeight,_tmpTitle,_tmpThumbnailPath,_tmpPath,_tmpFolderPath);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        _item.setFolderId(_tmpFolderId);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.setLastWatchTime(_tmpLastTime);
        final int _tmpLastProgress;
        _tmpLastProgress = _cursor.getInt(_cursorIndexOfLastProgress);
        _item.setLastWatchProgress(_tmpLastProgress);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
        _item.setAudioTrack(_tmpAudioTrack);
        final int _tmpVideoAudioTrackIndex;
        _tmpVideoAudioTrackIndex = _cursor.getInt(_cursorIndexOfVideoAudioTrackIndex);
        _item.setAudioTrackIndex(_tmpVideoAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
        _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
        _item.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
        _item.setPrivate(_tmpIsPrivate);
        final String _tmpRecyclePath;
        _tmpRecyclePath = _cursor.getString(_cursorIndexOfRecyclePath);
        _item.setRecycleBinPath(_tmpRecyclePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void renameVideo(final long videoId, final String newTitle, final String newPath) {
    // The shared statement is acquired outside the transaction and released only after
    // endTransaction in the finally block, so it is handed back whether the update commits or
    // fails.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateTitlePathQuery.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null title or path is stored as SQL NULL rather than rejected.
      if (newTitle == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newTitle);
      }
      _argIndex = 2;
      if (newPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newPath);
      }
      _argIndex = 3;
      // Position 3 is the WHERE video_id placeholder.
      _stmt.bindLong(_argIndex, videoId);
      // The count of changed rows is discarded, so an id that matches no row changes nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateTitlePathQuery.release(_stmt);
    }
  }

  @Override
  public void deleteAllVideos(Collection<VideoEntity> videos) {
    this.database.beginTransaction();
    try {
      // handleMultiple binds each entity's id and runs the delete once per entity. All of them
      // share one transaction, so a failure part way rolls back the deletes already done. An empty
      // collection commits an empty transaction.
      deleteAdapter.handleMultiple(videos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateVideos(List<VideoEntity> videos) {
    this.database.beginTransaction();
    try {
      // Each row is matched by the entity's id; entities whose id matches no row are skipped
      // without error.
      updateAdapter.handleMultiple(videos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteVideos(VideoEntity... videos) {
    this.database.beginTransaction();
    try {
      // Same as deleteAllVideos but takes varargs; calling it with no arguments deletes nothing.
      deleteAdapter.handleMultiple(videos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<VideoEntity>> searchVideosByQuery(androidx.sqlite.db.SupportSQLiteQuery query) {
    // Works the same way as getVideosByQuery through a separate LiveData and observer pair that is
    // identical in behaviour.
    return new VideoQueryLiveDataSecond(this,query).getLiveData();
  }

  @Override
  public void update(final VideoEntity... videos) {
    this.database.beginTransaction();
    try {
      // Same single-transaction update as updateVideos, taking varargs.
      this.updateAdapter.handleMultiple(videos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}

/*
 * Supplies the recycle-bin list as LiveData. compute runs a fixed query against the DAO's
 * database, builds one RecycleBinEntity per row and closes the cursor. An observer registered on
 * the first compute invalidates this object whenever the `recycle_bin` table changes, so the list
 * is computed again. The pooled query is returned to Room's pool only in finalize.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;

import java.util.ArrayList;
import java.util.List;

class RecycleBinLiveData extends ComputableLiveData<List<RecycleBinEntity>> {
  RecycleBinLiveData(RecycleBinDaoImpl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  final RecycleBinDaoImpl dao;

  /**
   * Acquired from Room's pool by RecycleBinDaoImpl.getAll and owned by this object. It is reused
   * on every compute and released in finalize.
   */
  final RoomSQLiteQuery query;

  /**
   * Created once and held here. The tracker keeps only a weak reference, so this field is what
   * keeps the observer alive while this LiveData is reachable.
   */
  private InvalidationTracker.Observer observer;

  @Override
  protected List<RecycleBinEntity> compute() {
    final int _columnIndexOfId;
    final int _columnIndexOfFolderId;
    final int _columnIndexOfSize;
    final int _columnIndexOfDateModified;
    final int _columnIndexOfDuration;
    final int _columnIndexOfLastWatchTime;
    final int _columnIndexOfLastWatchProgress;
    final int _columnIndexOfWidth;
    final int _columnIndexOfHeight;
    final int _columnIndexOfAudioTrack;
    final int _columnIndexOfAudioTrackIndex;
    final int _columnIndexOfThumbnailErrorCount;
    final int _columnIndexOfPlayCount;
    final int _columnIndexOfTitle;
    final int _columnIndexOfThumbnail;
    final int _columnIndexOfPath;
    final int _columnIndexOfFolderPath;
    final int _columnIndexOfPrivatePath;
    final int _columnIndexOfIsPrivate;
    final int _columnIndexOfRecycleBinPath;
    // Registration happens on the first compute rather than in the constructor. The null check
    // prevents a second registration on later computes.
    if(observer == null) {
      observer = new RecycleBinInvalidationObserver(this, "recycle_bin");
      dao.database.getInvalidationTracker().addWeakObserver(observer);
    }
    // The observer is registered before the query runs, so changes to the table from this point on
    // are reported and trigger another compute.
    final Cursor _cursor = dao.database.query(query);
    try {
      // Indices are resolved once per compute, not once per row. getColumnIndexOrThrow throws
      // IllegalArgumentException for any column missing from the result. So unlike readEntity in
      // the private DAO, a result that lacks any of these twenty columns makes compute fail
      // instead of leaving defaults.
      _columnIndexOfId = _cursor.getColumnIndexOrThrow("video_id");
      _columnIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
      _columnIndexOfSize = _cursor.getColumnIndexOrThrow("video_size");
      _columnIndexOfDateModified = _cursor.getColumnIndexOrThrow("date_modified");
      _columnIndexOfDuration = _cursor.getColumnIndexOrThrow("video_duration");
      _columnIndexOfLastWatchTime = _cursor.getColumnIndexOrThrow("video_last_watch_time");
      _columnIndexOfLastWatchProgress = _cursor.getColumnIndexOrThrow("video_last_watch_progress");
      _columnIndexOfWidth = _cursor.getColumnIndexOrThrow("video_width");
      _columnIndexOfHeight = _cursor.getColumnIndexOrThrow("video_height");
      _columnIndexOfAudioTrack = _cursor.getColumnIndexOrThrow("audio_track");
      _columnIndexOfAudioTrackIndex = _cursor.getColumnIndexOrThrow("video_audio_track_index");
      _columnIndexOfThumbnailErrorCount = _cursor.getColumnIndexOrThrow("thumbnail_error_count");
      _columnIndexOfPlayCount = _cursor.getColumnIndexOrThrow("video_play_count");
      _columnIndexOfTitle = _cursor.getColumnIndexOrThrow("video_title");
      _columnIndexOfThumbnail = _cursor.getColumnIndexOrThrow("video_thumbnail");
      _columnIndexOfPath = _cursor.getColumnIndexOrThrow("video_path");
      _columnIndexOfFolderPath = _cursor.getColumnIndexOrThrow("folder_path");
      _columnIndexOfPrivatePath = _cursor.getColumnIndexOrThrow("video_private_path");
      _columnIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("video_is_private");
      _columnIndexOfRecycleBinPath = _cursor.getColumnIndexOrThrow("recycle_bin_path");
      // The list is sized to the row count; an empty table gives an empty list, not null.
      final List<RecycleBinEntity> _result = new ArrayList<RecycleBinEntity>(_cursor.getCount());
      // Each row fills a fresh entity field by field, in the same column order that the insert
      // adapter binds.
      while(_cursor.moveToNext()) {
        final RecycleBinEntity _item;
        _item = new RecycleBinEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_columnIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_columnIndexOfFolderId);
        _item.setFolderId(_tmpFolderId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_columnIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_columnIndexOfDateModified);
        _item.setDateModified(_tmpDateModified);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_columnIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final long _tmpLastWatchTime;
        _tmpLastWatchTime = _cursor.getLong(_columnIndexOfLastWatchTime);
        _item.setLastWatchTime(_tmpLastWatchTime);
        final int _tmpLastWatchProgress;
        _tmpLastWatchProgress = _cursor.getInt(_columnIndexOfLastWatchProgress);
        _item.setLastWatchProgress(_tmpLastWatchProgress);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_columnIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_columnIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final int _tmpAudioTrack;
        _tmpAudioTrack = _cursor.getInt(_columnIndexOfAudioTrack);
        _item.setAudioTrack(_tmpAudioTrack);
        final int _tmpAudioTrackIndex;
        _tmpAudioTrackIndex = _cursor.getInt(_columnIndexOfAudioTrackIndex);
        _item.setAudioTrackIndex(_tmpAudioTrackIndex);
        final int _tmpThumbnailErrorCount;
        _tmpThumbnailErrorCount = _cursor.getInt(_columnIndexOfThumbnailErrorCount);
        _item.setThumbnailErrorCount(_tmpThumbnailErrorCount);
        final int _tmpPlayCount;
        _tmpPlayCount = _cursor.getInt(_columnIndexOfPlayCount);
        _item.setPlayCount(_tmpPlayCount);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_columnIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_columnIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_columnIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpFolderPath;
        _tmpFolderPath = _cursor.getString(_columnIndexOfFolderPath);
        _item.setFolderPath(_tmpFolderPath);
        final String _tmpPrivatePath;
        _tmpPrivatePath = _cursor.getString(_columnIndexOfPrivatePath);
        _item.setPrivatePath(_tmpPrivatePath);
        final boolean _tmpIsPrivate;
        final int _tmp;
        // Any nonzero integer, such as 1, reads as true; 0 reads as false.
        _tmp = _cursor.getInt(_columnIndexOfIsPrivate);
        _tmpIsPrivate = _tmp != 0;
        _item.setPrivate(_tmpIsPrivate);
        final String _tmpRecycleBinPath;
        _tmpRecycleBinPath = _cursor.getString(_columnIndexOfRecycleBinPath);
        _item.setRecycleBinPath(_tmpRecycleBinPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even if a column lookup or a setter throws.
      _cursor.close();
    }
  }

  /**
   * The query goes back to the pool only when the garbage collector finalizes this object, so the
   * timing of its return is not fixed.
   */
  @Override
  protected void finalize() {
    query.release();
  }
}

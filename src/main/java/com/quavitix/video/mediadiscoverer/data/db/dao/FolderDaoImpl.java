/*
 * Implements FolderDao on a Room database. Fixed queries read folder rows through cursors into
 * FolderEntity objects. Writes go through Room insertion, update and deletion adapters or a shared
 * compiled UPDATE, and each runs in its own transaction, so a failure rolls it back. Queries that
 * callers build are handed to FolderLiveData or FolderWithVideoLiveData, which rerun them when
 * Room reports table changes and call back into readFolder and fillVideos through the
 * package-private database field. fillVideos adds video rows to lists keyed by folder id and
 * splits large key sets into batches.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class FolderDaoImpl implements FolderDao {
	// region Fields
	final RoomDatabase database;
	/**
	 * The adapters and shared statements are built once here, each wrapping one SQL string, and
	 * are reused across calls rather than rebuilt each time.
	 */
	private final EntityInsertionAdapter insertionAdapter;
	private final EntityDeletionOrUpdateAdapter deletionAdapter;
	private final EntityDeletionOrUpdateAdapter updateAdapter;
	/**
	 * Compiled UPDATE of name and path by id, acquired and released around each updateFolder call.
	 */
	private final SharedSQLiteStatement updateNamePathQuery;
	private final SharedSQLiteStatement deleteQuery;
	// endregion Fields
	// region Constructors
	public FolderDaoImpl(final RoomDatabase database) {
		this.database = database;
		// Each helper receives this DAO and the same database, so the statements they run on the
		// calling thread join the transactions this class opens.
		insertionAdapter = new FolderInsertionAdapter(this, database);
		deletionAdapter = new FolderDeletionAdapter(this, database);
		updateAdapter = new FolderUpdateAdapter(this, database);
		updateNamePathQuery = new FolderNameAndPathUpdateQuery(this, database);
		deleteQuery = new FolderDeleteQuery(this, database);
	}
	// endregion Constructors

	FolderEntity readFolder(final Cursor cursor) {
		// Maps the current cursor row to a FolderEntity without failing on absent columns, because
		// FolderLiveData passes it the results of queries that callers build; getColumnIndex
		// returns -1 for a column the query did not select.
		final int _cursorIndexOfId = cursor.getColumnIndex("folder_id");
		final int _cursorIndexOfDateModified =
			cursor.getColumnIndex("date_modified");
		final int _cursorIndexOfVideoCount =
			cursor.getColumnIndex("video_count");
		final int _cursorIndexOfFolderName =
			cursor.getColumnIndex("folder_name");
		final int _cursorIndexOfFolderPath =
			cursor.getColumnIndex("folder_path");
		final int _cursorIndexOfFolderCover =
			cursor.getColumnIndex("folder_cover");
		final long _tmpDateModified;
		// A missing date column falls back to 0, and a missing name or path falls back to null,
		// because the constructor needs these values up front.
		_tmpDateModified = _cursorIndexOfDateModified == -1 ? 0L :
			cursor.getLong(_cursorIndexOfDateModified);
		final String _tmpFolderName;
		if (_cursorIndexOfFolderName == -1) {
			_tmpFolderName = null;
		} else {
			_tmpFolderName = cursor.getString(_cursorIndexOfFolderName);
		}
		final String _tmpFolderPath;
		if (_cursorIndexOfFolderPath == -1) {
			_tmpFolderPath = null;
		} else {
			_tmpFolderPath = cursor.getString(_cursorIndexOfFolderPath);
		}
		final FolderEntity _result = new FolderEntity(_tmpDateModified,
			_tmpFolderName, _tmpFolderPath);
		// Id, video count and cover are set only when their column exists; otherwise they keep
		// whatever FolderEntity's constructor gave them.
		if (_cursorIndexOfId != -1) {
			final long _tmpId;
			_tmpId = cursor.getLong(_cursorIndexOfId);
			_result.setId(_tmpId);
		}
		if (_cursorIndexOfVideoCount != -1) {
			final int _tmpVideoCount;
			_tmpVideoCount = cursor.getInt(_cursorIndexOfVideoCount);
			_result.setVideoCount(_tmpVideoCount);
		}
		if (_cursorIndexOfFolderCover != -1) {
			final String _tmpFolderCover;
			_tmpFolderCover = cursor.getString(_cursorIndexOfFolderCover);
			_result.setThumbnailPath(_tmpFolderCover);
		}
		return _result;
	}

	/**
	 * Fills the lists in map with the video rows whose folder_id is a key. The lists are changed
	 * in place, so callers that already handed them out see the videos afterwards. An empty map
	 * runs no query.
	 */
	void fillVideos(final ArrayMap<Long,
		ArrayList<VideoEntity>> map) {
		final Set<Long> __mapKeySet = map.keySet();
		if (__mapKeySet.isEmpty()) {
			return;
		}
		// Keeps each IN list at or below 999 bound parameters, a common SQLite limit. It copies
		// keys and their list references into chunks and recurses on each; for 2500 keys that
		// gives calls with 999, 999 and 502 entries, each small enough to query directly.
		if (map.size() > 999) {
			ArrayMap<Long, ArrayList<VideoEntity>> __tmpInnerMap =
				new ArrayMap<>(999);
			int __tmpIndex = 0;
			int __fetchedCount = 0;
			// For each chunk of 999
			final int __mapFullSize = map.size();
			while (__tmpIndex < __mapFullSize) {
				// The chunk holds the same ArrayList objects as map, so the videos the recursive
				// call adds land in the caller's lists.
				__tmpInnerMap.put(map.keyAt(__tmpIndex),
					map.valueAt(__tmpIndex));
				__tmpIndex++;
				__fetchedCount++;
				if (__fetchedCount == 999) {
					fillVideos(__tmpInnerMap);
					__tmpInnerMap = new ArrayMap<>(999);
					__fetchedCount = 0;
				}
			}
			//Finally, if there are still some fetched items
			if (__fetchedCount > 0) {
				// With 1998 keys the loop itself flushes both chunks and __fetchedCount ends at 0,
				// so this call is skipped.
				fillVideos(__tmpInnerMap);
			}
			// Returning here means the over-limit map is never queried in one statement.
			return;
		}
		final StringBuilder _stringBuilder =
			StringUtil.newStringBuilder();
		// Names every video column explicitly so that each index below can be resolved with
		// getColumnIndexOrThrow.
		_stringBuilder.append("SELECT `video_id`,`folder_id`,`video_size`," +
			"`date_modified`,`video_duration`,`video_last_watch_time`," +
			"`video_last_watch_progress`,`video_width`,`video_height`," +
			"`audio_track`,`video_audio_track_index`,`thumbnail_error_count`," +
			"`video_play_count`,`video_title`,`video_thumbnail`,`video_path`," +
			"`folder_path`,`video_private_path`,`video_is_private`,`recycle_bin" +
			"_path` FROM `video` WHERE `folder_id` IN (");
		final int _inputSize = __mapKeySet.size();
		// Appends one comma-separated placeholder per key, e.g. three keys give IN (?,?,?).
		StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
		_stringBuilder.append(")");
		final String _sql = _stringBuilder.toString();
		final int _argCount = 0 + _inputSize;
		final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
		int _argIndex = 1;
		// Binds keys in key-set iteration order to placeholders 1 to n; a null key binds NULL,
		// which IN never matches.
		for (final Long _item : __mapKeySet) {
			if (_item == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindLong(_argIndex, _item);
			}
			++_argIndex;
		}
		final Cursor _cursor = database.query(_stmt);
		try {
			final int _cursorIndexOfFolderId = _cursor.getColumnIndex("folder_id");
			// Without a folder_id column, rows can't be matched to lists, so nothing is filled;
			// the finally block still closes the cursor.
			if (_cursorIndexOfFolderId == -1) {
				return;
			}
			// These columns are required; a missing one throws IllegalArgumentException instead of
			// producing partly filled videos.
			final int _cursorIndexOfId =
				_cursor.getColumnIndexOrThrow("video_id");
			final int _cursorIndexOfFolderId_1 =
				_cursor.getColumnIndexOrThrow("folder_id");
			final int _cursorIndexOfSize =
				_cursor.getColumnIndexOrThrow("video_size");
			final int _cursorIndexOfDateModified =
				_cursor.getColumnIndexOrThrow("date_modified");
			final int _cursorIndexOfDuration =
				_cursor.getColumnIndexOrThrow("video_duration");
			final int _cursorIndexOfLastWatchTime =
				_cursor.getColumnIndexOrThrow("video_last_watch_time");
			final int _cursorIndexOfLastWatchProgress =
				_cursor.getColumnIndexOrThrow("video_last_watch_progress");
			final int _cursorIndexOfWidth =
				_cursor.getColumnIndexOrThrow("video_width");
			final int _cursorIndexOfHeight =
				_cursor.getColumnIndexOrThrow("video_height");
			final int _cursorIndexOfAudioTrack =
				_cursor.getColumnIndexOrThrow("audio_track");
			final int _cursorIndexOfAudioTrackIndex =
				_cursor.getColumnIndexOrThrow("video_audio_track_index");
			final int _cursorIndexOfThumbnailErrorCount =
				_cursor.getColumnIndexOrThrow("thumbnail_error_count");
			final int _cursorIndexOfPlayCount =
				_cursor.getColumnIndexOrThrow("video_play_count");
			final int _cursorIndexOfName =
				_cursor.getColumnIndexOrThrow("video_title");
			final int _cursorIndexOfThumbnailPath =
				_cursor.getColumnIndexOrThrow("video_thumbnail");
			final int _cursorIndexOfPath =
				_cursor.getColumnIndexOrThrow("video_path");
			final int _cursorIndexOfParentFolderPath =
				_cursor.getColumnIndexOrThrow("folder_path");
			final int _cursorIndexOfPrivatePath =
				_cursor.getColumnIndexOrThrow("video_private_path");
			final int _cursorIndexOfIsPrivate =
				_cursor.getColumnIndexOrThrow("video_is_private");
			final int _cursorIndexOfRecycleBinPath =
				_cursor.getColumnIndexOrThrow("recycle_bin_path");
			while (_cursor.moveToNext()) {
				final Long _tmpKey;
				// Rows with a NULL folder_id are skipped, as are rows whose id has no list in map.
				if (!_cursor.isNull(_cursorIndexOfFolderId)) {
					_tmpKey = _cursor.getLong(_cursorIndexOfFolderId);
					final ArrayList<VideoEntity> _tmpVideoList =
						map.get(_tmpKey);
					if (_tmpVideoList != null) {
						final long _tmpSize;
						_tmpSize = _cursor.getLong(_cursorIndexOfSize);
						final long _tmpDateModified;
						_tmpDateModified =
							_cursor.getLong(_cursorIndexOfDateModified);
						final long _tmpDuration;
						_tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
						final int _tmpWidth;
						_tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
						final int _tmpHeight;
						_tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
						final String _tmpName;
						_tmpName = _cursor.getString(_cursorIndexOfName);
						final String _tmpThumbnail;
						_tmpThumbnail =
							_cursor.getString(_cursorIndexOfThumbnailPath);
						final String _tmpPath;
						_tmpPath = _cursor.getString(_cursorIndexOfPath);
						final String _tmpFolderPath;
						_tmpFolderPath =
							_cursor.getString(_cursorIndexOfParentFolderPath);
						// The constructor takes the core file fields; the remaining columns are
						// applied through setters afterwards.
						final VideoEntity _item_1 = new VideoEntity(_tmpSize,
							_tmpDateModified, _tmpDuration, _tmpWidth,
							_tmpHeight, _tmpName, _tmpThumbnail, _tmpPath,
							_tmpFolderPath);
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						_item_1.setId(_tmpId);
						final long _tmpFolderId;
						_tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId_1);
						_item_1.setFolderId(_tmpFolderId);
						final long _tmpLastWatchTime;
						_tmpLastWatchTime = _cursor.getLong(_cursorIndexOfLastWatchTime);
						_item_1.setLastWatchTime(_tmpLastWatchTime);
						final int _tmpLastWatchProgress;
						_tmpLastWatchProgress = _cursor.getInt(_cursorIndexOfLastWatchProgress);
						_item_1.setLastWatchProgress(_tmpLastWatchProgress);
						final int _tmpAudioTrack;
						_tmpAudioTrack = _cursor.getInt(_cursorIndexOfAudioTrack);
						_item_1.setAudioTrack(_tmpAudioTrack);
						final int _tmpAudioTrackIndex;
						_tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
						_item_1.setAudioTrackIndex(_tmpAudioTrackIndex);
						final int _tmpThumbnailErrorCount;
						_tmpThumbnailErrorCount = _cursor.getInt(_cursorIndexOfThumbnailErrorCount);
						_item_1.setThumbnailErrorCount(_tmpThumbnailErrorCount);
						final int _tmpPlayCount;
						_tmpPlayCount =
							_cursor.getInt(_cursorIndexOfPlayCount);
						_item_1.setPlayCount(_tmpPlayCount);
						final String _tmpPrivatePath;
						_tmpPrivatePath = _cursor.getString(_cursorIndexOfPrivatePath);
						_item_1.setPrivatePath(_tmpPrivatePath);
						final boolean _tmpIsPrivate;
						final int _tmp;
						// Stored as an integer flag: 0 reads as false and any other value as true,
						// so 1 and 2 both give true.
						_tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
						_tmpIsPrivate = _tmp != 0;
						_item_1.setPrivate(_tmpIsPrivate);
						final String _tmpRecycleBinPath;
						_tmpRecycleBinPath =
							_cursor.getString(_cursorIndexOfRecycleBinPath);
						_item_1.setRecycleBinPath(_tmpRecycleBinPath);
						_tmpVideoList.add(_item_1);
					}
				}
			}
		} finally {
			// Closes the cursor on every exit path, including the early return when folder_id is
			// absent.
			_cursor.close();
		}
	}

	/**
	 * Returns the row id of the insert, done inside a transaction. Through the adapter's INSERT OR
	 * REPLACE, an entity whose id is 0 is inserted without an explicit key, and a row that
	 * conflicts with an existing one replaces it.
	 */
	@Override
	public long insertFolder(final FolderEntity folder) {
		database.beginTransaction();
		try {
			final long _result = insertionAdapter.insertAndReturnId(folder);
			// Marking success before endTransaction is what commits; if insertAndReturnId throws,
			// this step is skipped and the finally block rolls back.
			database.setTransactionSuccessful();
			return _result;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns a LiveData that reruns the caller's query and attaches each folder's videos whenever
	 * the folder or video table changes; nothing is queried until the LiveData becomes active.
	 */
	@Override
	public LiveData<List<FolderWithVideoEntity>> getFoldersWithVideos(final SupportSQLiteQuery query) {
		return new FolderWithVideoLiveData(this, query).getLiveData();
	}

	/**
	 * Looks up one folder by folder_id and returns null when no row matches; SELECT * must supply
	 * every mapped column, or getColumnIndexOrThrow throws.
	 */
	@Override
	public FolderEntity getFolderById(final long id) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folder WHERE folder_id =" +
			" ?", 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, id);
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId =
				_cursor.getColumnIndexOrThrow("folder_id");
			final int _cursorIndexOfDateModified =
				_cursor.getColumnIndexOrThrow("date_modified");
			final int _cursorIndexOfVideoCount =
				_cursor.getColumnIndexOrThrow("video_count");
			final int _cursorIndexOfFolderName =
				_cursor.getColumnIndexOrThrow("folder_name");
			final int _cursorIndexOfPath =
				_cursor.getColumnIndexOrThrow("folder_path");
			final int _cursorIndexOfThumbnailPath =
				_cursor.getColumnIndexOrThrow("folder_cover");
			final FolderEntity _result;
			// Only the first row is read.
			if (_cursor.moveToFirst()) {
				final long _tmpDateModified;
				_tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
				final String _tmpFolderName;
				_tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
				final String _tmpPath;
				_tmpPath = _cursor.getString(_cursorIndexOfPath);
				_result = new FolderEntity(_tmpDateModified, _tmpFolderName,
					_tmpPath);
				final long _tmpId;
				_tmpId = _cursor.getLong(_cursorIndexOfId);
				_result.setId(_tmpId);
				final int _tmpVideoCount;
				_tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
				_result.setVideoCount(_tmpVideoCount);
				final String _tmpThumbnailPath;
				_tmpThumbnailPath =
					_cursor.getString(_cursorIndexOfThumbnailPath);
				_result.setThumbnailPath(_tmpThumbnailPath);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			// The cursor is closed before the statement is released back to Room's pool, on both
			// the found and the not-found paths.
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Exact match on folder_path that returns only the first matching row. A null path binds NULL,
	 * and because = NULL is never true in SQL, the result is then null.
	 */
	@Override
	public FolderEntity getFolderByPath(final String path) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folder WHERE folder_path =" +
			" ?", 1);
		int _argIndex = 1;
		if (path == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, path);
		}
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId =
				_cursor.getColumnIndexOrThrow("folder_id");
			final int _cursorIndexOfDateModified =
				_cursor.getColumnIndexOrThrow("date_modified");
			final int _cursorIndexOfVideoCount =
				_cursor.getColumnIndexOrThrow("video_count");
			final int _cursorIndexOfFolderName =
				_cursor.getColumnIndexOrThrow("folder_name");
			final int _cursorIndexOfPath =
				_cursor.getColumnIndexOrThrow("folder_path");
			final int _cursorIndexOfThumbnailPath =
				_cursor.getColumnIndexOrThrow("folder_cover");
			final FolderEntity _result;
			if (_cursor.moveToFirst()) {
				final long _tmpDateModified;
				_tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
				final String _tmpFolderName;
				_tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
				final String _tmpPath;
				_tmpPath = _cursor.getString(_cursorIndexOfPath);
				_result = new FolderEntity(_tmpDateModified, _tmpFolderName,
					_tmpPath);
				final long _tmpId;
				_tmpId = _cursor.getLong(_cursorIndexOfId);
				_result.setId(_tmpId);
				final int _tmpVideoCount;
				_tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
				_result.setVideoCount(_tmpVideoCount);
				final String _tmpThumbnailPath;
				_tmpThumbnailPath =
					_cursor.getString(_cursorIndexOfThumbnailPath);
				_result.setThumbnailPath(_tmpThumbnailPath);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Loads every folder row with no filter or ordering, so list order is whatever SQLite returns;
	 * an empty table gives an empty list.
	 */
	@Override
	public List<FolderEntity> getAllFolders() {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folder", 0);
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId =
				_cursor.getColumnIndexOrThrow("folder_id");
			final int _cursorIndexOfDateModified =
				_cursor.getColumnIndexOrThrow("date_modified");
			final int _cursorIndexOfVideoCount =
				_cursor.getColumnIndexOrThrow("video_count");
			final int _cursorIndexOfFolderName =
				_cursor.getColumnIndexOrThrow("folder_name");
			final int _cursorIndexOfPath =
				_cursor.getColumnIndexOrThrow("folder_path");
			final int _cursorIndexOfThumbnailPath =
				_cursor.getColumnIndexOrThrow("folder_cover");
			// Presized from the cursor's row count so that adding rows does not make the list grow
			// repeatedly.
			final List<FolderEntity> _result =
				new ArrayList<FolderEntity>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final FolderEntity _item;
				final long _tmpDateModified;
				_tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
				final String _tmpFolderName;
				_tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
				final String _tmpPath;
				_tmpPath = _cursor.getString(_cursorIndexOfPath);
				_item = new FolderEntity(_tmpDateModified, _tmpFolderName,
					_tmpPath);
				final long _tmpId;
				_tmpId = _cursor.getLong(_cursorIndexOfId);
				_item.setId(_tmpId);
				final int _tmpVideoCount;
				_tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
				_item.setVideoCount(_tmpVideoCount);
				final String _tmpThumbnailPath;
				_tmpThumbnailPath =
					_cursor.getString(_cursorIndexOfThumbnailPath);
				_item.setThumbnailPath(_tmpThumbnailPath);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Renames and moves one folder by id inside a transaction and leaves its other columns
	 * unchanged; an id with no row updates nothing and raises no error.
	 */
	@Override
	public void updateFolder(final long id, final String name,
								   final String path) {
		// Acquired before the transaction and released in the finally block after endTransaction,
		// so the shared compiled statement is returned even if binding or execution throws.
		final SupportSQLiteStatement _stmt = updateNamePathQuery.acquire();
		database.beginTransaction();
		try {
			// Binding positions follow the UPDATE text: 1 is folder_name, 2 is folder_path, and 3
			// is the folder_id in the WHERE clause.
			int _argIndex = 1;
			if (name == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, name);
			}
			_argIndex = 2;
			if (path == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, path);
			}
			_argIndex = 3;
			_stmt.bindLong(_argIndex, id);
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			updateNamePathQuery.release(_stmt);
		}
	}

	/**
	 * Deletes each given folder by its id in one transaction, so if any delete throws, none of the
	 * deletions are kept; an empty collection commits an empty transaction.
	 */
	@Override
	public void deleteFolders(final Collection<FolderEntity> folders) {
		database.beginTransaction();
		try {
			deletionAdapter.handleMultiple(folders);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Overwrites every column of each folder, matched by id, in one transaction; an UPDATE OR
	 * ABORT conflict throws and rolls back the whole batch.
	 */
	@Override
	public void updateFolders(FolderEntity... folders) {
		database.beginTransaction();
		try {
			updateAdapter.handleMultiple(folders);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns a LiveData over the caller's query that reruns when the folder table changes; the
	 * query may select any subset of folder columns because rows go through readFolder.
	 */
	@Override
	public LiveData<List<FolderEntity>> getFolders(SupportSQLiteQuery query) {
		return new FolderLiveData(this, query).getLiveData();
	}

	/**
	 * Prefix match on folder_path using LIKE ? || '%'; for example '/sdcard/Movies' matches
	 * '/sdcard/Movies/Action' and also '/sdcard/Movies2'. By default SQLite's LIKE ignores ASCII
	 * case, and % or _ inside the prefix act as wildcards. A null prefix makes the pattern NULL,
	 * which matches nothing.
	 */
	@Override
	public List<FolderEntity> getFoldersByPath(String pathPrefix) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folder WHERE folder_path LIKE" +
			" ? || '%'", 1);
		int _argIndex = 1;
		if (pathPrefix == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, pathPrefix);
		}
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId =
				_cursor.getColumnIndexOrThrow("folder_id");
			final int _cursorIndexOfDateModified =
				_cursor.getColumnIndexOrThrow("date_modified");
			final int _cursorIndexOfVideoCount =
				_cursor.getColumnIndexOrThrow("video_count");
			final int _cursorIndexOfFolderName =
				_cursor.getColumnIndexOrThrow("folder_name");
			final int _cursorIndexOfPath =
				_cursor.getColumnIndexOrThrow("folder_path");
			final int _cursorIndexOfThumbnailPath =
				_cursor.getColumnIndexOrThrow("folder_cover");
			final List<FolderEntity> _result =
				new ArrayList<FolderEntity>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final FolderEntity _item;
				final long _tmpDateModified;
				_tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
				final String _tmpFolderName;
				_tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
				final String _tmpPath;
				_tmpPath = _cursor.getString(_cursorIndexOfPath);
				_item = new FolderEntity(_tmpDateModified, _tmpFolderName,
					_tmpPath);
				final long _tmpId;
				_tmpId = _cursor.getLong(_cursorIndexOfId);
				_item.setId(_tmpId);
				final int _tmpVideoCount;
				_tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
				_item.setVideoCount(_tmpVideoCount);
				final String _tmpThumbnailPath;
				_tmpThumbnailPath =
					_cursor.getString(_cursorIndexOfThumbnailPath);
				_item.setThumbnailPath(_tmpThumbnailPath);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}

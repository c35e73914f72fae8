/*
 * Holds a LiveData list that pairs each folder row of a caller's query with that folder's videos.
 * compute reads whichever folder columns it finds and gives every row that has a folder id a video
 * list, shared by all rows with that id. Only after the cursor has been read does it call
 * FolderDaoImpl.fillVideos once to load videos for all the collected ids. A
 * FolderWithVideoTableObserver on the video and folder tables invalidates it, so the pairs are
 * rebuilt.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

class FolderWithVideoLiveData extends ComputableLiveData<List<FolderWithVideoEntity>> {
	// region Fields
	final SupportSQLiteQuery query;
	final FolderDaoImpl dao;
	private InvalidationTracker.Observer observer;
	// endregion Fields
	// region Constructors
	FolderWithVideoLiveData(final FolderDaoImpl dao,
							final SupportSQLiteQuery query) {
		this.dao = dao;
		this.query = query;
	}
	// endregion Constructors
	// region Methods

	@Override
	protected List<FolderWithVideoEntity> compute() {
		// Watches both tables because a change to either alters the result; the observer is
		// created once and kept referenced in the field because Room's tracker holds it only
		// weakly.
		if (observer == null) {
			observer =
				new FolderWithVideoTableObserver(this, "video", "folder");
			dao.database.getInvalidationTracker().addWeakObserver(observer);
		}
		final Cursor _cursor = dao.database.query(query);
		try {
			// folder
			final int _cursorIndexOfId = _cursor.getColumnIndex("folder_id");
			final int _cursorIndexOfDateModified =
				_cursor.getColumnIndex("date_modified");
			final int _cursorIndexOfVideoCount =
				_cursor.getColumnIndex("video_count");
			final int _cursorIndexOfFolderName =
				_cursor.getColumnIndex("folder_name");
			final int _cursorIndexOfPath =
				_cursor.getColumnIndex("folder_path");
			final int _cursorIndexOfThumbnailPath =
				_cursor.getColumnIndex("folder_cover");

			// Collects one list per distinct folder id: rows for folders 3, 7 and 3 again yield
			// two lists, and both rows for 3 share one list.
			final ArrayMap<Long, ArrayList<VideoEntity>> videoListByFolderIdMap =
				new ArrayMap<>();
			final List<FolderWithVideoEntity> _result =
				new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final FolderEntity tmpFolder;
				// A folder is built only if some folder column is present and non-null; a row
				// whose folder columns are all NULL, such as an unmatched outer join, gets a null
				// folder but is still added.
				if (_cursorIndexOfId != -1 && !_cursor.isNull(_cursorIndexOfId)
					|| _cursorIndexOfDateModified != -1 && !_cursor.isNull(_cursorIndexOfDateModified)
					|| _cursorIndexOfVideoCount != -1 && !_cursor.isNull(_cursorIndexOfVideoCount)
					|| _cursorIndexOfFolderName != -1 && !_cursor.isNull(_cursorIndexOfFolderName)
					|| _cursorIndexOfPath != -1 && !_cursor.isNull(_cursorIndexOfPath)
					|| _cursorIndexOfThumbnailPath != -1 && !_cursor.isNull(_cursorIndexOfThumbnailPath)) {
					final long _tmpDateModified;
					_tmpDateModified = _cursorIndexOfDateModified == -1 ? 0L : _cursor.getLong(_cursorIndexOfDateModified);
					final String _tmpFolderName;
					if (_cursorIndexOfFolderName == -1) {
						_tmpFolderName = null;
					} else {
						_tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
					}
					final String _tmpPath;
					if (_cursorIndexOfPath == -1) {
						_tmpPath = null;
					} else {
						_tmpPath = _cursor.getString(_cursorIndexOfPath);
					}
					tmpFolder = new FolderEntity(_tmpDateModified,
						_tmpFolderName, _tmpPath);
					if (_cursorIndexOfId != -1) {
						final long _tmpId;
						_tmpId = _cursor.getLong(_cursorIndexOfId);
						tmpFolder.setId(_tmpId);
					}
					if (_cursorIndexOfVideoCount != -1) {
						final int _tmpVideoCount;
						_tmpVideoCount =
							_cursor.getInt(_cursorIndexOfVideoCount);
						tmpFolder.setVideoCount(_tmpVideoCount);
					}
					if (_cursorIndexOfThumbnailPath != -1) {
						final String _tmpThumbnailPath;
						_tmpThumbnailPath =
							_cursor.getString(_cursorIndexOfThumbnailPath);
						tmpFolder.setThumbnailPath(_tmpThumbnailPath);
					}
				} else {
					tmpFolder = null;
				}
				final FolderWithVideoEntity _item =
					new FolderWithVideoEntity();
				// Rows with a NULL folder id get no video list set.
				if (!_cursor.isNull(_cursorIndexOfId)) {
					final Long _tmpKey;
					_tmpKey = _cursor.getLong(_cursorIndexOfId);
					ArrayList<VideoEntity> _tmpVideosCollection =
						videoListByFolderIdMap.get(_tmpKey);
					if (_tmpVideosCollection == null) {
						_tmpVideosCollection = new ArrayList<VideoEntity>();
						videoListByFolderIdMap.put(_tmpKey,
							_tmpVideosCollection);
					}
					_item.setVideos(_tmpVideosCollection);
				}
				_item.setFolder(tmpFolder);
				_result.add(_item);
			}
			//now fill videos

			dao.fillVideos(videoListByFolderIdMap);
			return _result;
		} finally {
			_cursor.close();
		}
	}
	// endregion Methods
}

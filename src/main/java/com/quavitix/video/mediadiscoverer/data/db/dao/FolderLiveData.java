/*
 * Holds a LiveData list of folders for a query the caller supplies. compute runs the query and
 * maps each row through FolderDaoImpl.readFolder, and a FolderTableObserver invalidates it when
 * the folder table changes, so the list is computed again.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;

import java.util.ArrayList;
import java.util.List;

class FolderLiveData extends ComputableLiveData<List<FolderEntity>> {
	// region Fields
	final SupportSQLiteQuery query;
	final FolderDaoImpl dao;
	private InvalidationTracker.Observer observer;
	// endregion Fields
	// region Constructors
	FolderLiveData(final FolderDaoImpl dao,
				   final SupportSQLiteQuery query) {
		this.dao = dao;
		this.query = query;
	}
	// endregion Constructors
	// region Methods

	@Override
	protected List<FolderEntity> compute() {
		// Registered on the first compute; Room's tracker holds weak observers only weakly, so
		// this field keeps the observer alive as long as this object.
		if (observer == null) {
			observer = new FolderTableObserver(this, "folder");
			dao.database.getInvalidationTracker().addWeakObserver(observer);
		}
		final Cursor _cursor = dao.database.query(query);
		try {
			final List<FolderEntity> _result =
				new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final FolderEntity _item = dao.readFolder(_cursor);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}
	// endregion Methods
}

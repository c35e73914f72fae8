package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class FolderDeleteQuery extends SharedSQLiteStatement {
	// region Fields
	private final FolderDaoImpl dao;
	// endregion Fields
	// region Constructors
	FolderDeleteQuery(final FolderDaoImpl dao,
					  final RoomDatabase __db) {
		super(__db);
		this.dao = dao;
	}
	// endregion Constructors
	// region Methods
	@Override
	public String createQuery() {
		// Takes one parameter, the folder id. No row is removed if it matches nothing.
		return "DELETE FROM folder WHERE folder_id = ?";
	}
	// endregion Methods
}

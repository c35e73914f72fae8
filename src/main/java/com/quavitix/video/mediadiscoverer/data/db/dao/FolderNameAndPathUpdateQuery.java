package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class FolderNameAndPathUpdateQuery extends SharedSQLiteStatement {
	// region Fields
	private final FolderDaoImpl dao;
	// endregion Fields
	// region Constructors
	FolderNameAndPathUpdateQuery(final FolderDaoImpl dao,
								 final RoomDatabase __db) {
		super(__db);
		this.dao = dao;
	}
	// endregion Constructors
	// region Methods
	@Override
	public String createQuery() {
		// Parameters in order are name, path and folder id. Other columns keep their values.
		return "UPDATE folder SET folder_name = ?, folder_path = ? WHERE folder_id" +
			" = ?";
	}
	// endregion Methods
}

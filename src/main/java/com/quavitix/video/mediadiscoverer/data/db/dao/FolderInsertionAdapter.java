/*
 * Binds a FolderEntity into an insert-or-replace on the folder table; Room compiles the statement
 * once, and FolderDaoImpl.insertFolder runs it inside a transaction and returns the new row id.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;

class FolderInsertionAdapter extends EntityInsertionAdapter<FolderEntity> {
	// region Fields
	private final FolderDaoImpl dao;
	// endregion Fields
	// region Constructors
	FolderInsertionAdapter(final FolderDaoImpl dao,
						   final RoomDatabase database) {
		super(database);
		this.dao = dao;
	}
	// endregion Constructors
	// region Methods
	@Override
	public String createQuery() {
		// nullif(?, 0) turns an id of 0 into NULL, so an unsaved entity is inserted without an
		// explicit folder_id, while a non-zero id that matches an existing row replaces that row.
		return "INSERT OR REPLACE INTO `folder`(`folder_id`,`date_modified`," +
			"`video_count`,`folder_name`,`folder_path`,`folder_cover`) VALUES " +
			"(nullif(?, " +
			"0),?,?,?,?,?)";
	}

	@Override
	public void bind(final SupportSQLiteStatement statement, final FolderEntity value) {
		statement.bindLong(1, value.getId());
		statement.bindLong(2, value.getDateModified());
		// The int count is widened because integer values are bound as long.
		statement.bindLong(3, (long) (value.getVideoCount()));
		final String tmpFolderName = value.getFolderName();
		if (tmpFolderName == null) {
			statement.bindNull(4);
		} else {
			statement.bindString(4, tmpFolderName);
		}
		final String tmpFolderPath = value.getFolderPath();
		if (tmpFolderPath == null) {
			statement.bindNull(5);
		} else {
			statement.bindString(5, tmpFolderPath);
		}
		final String tmpThumbnailPath2 = value.getThumbnailPath();
		if (tmpThumbnailPath2 == null) {
			statement.bindNull(6);
		} else {
			statement.bindString(6, tmpThumbnailPath2);
		}
	}
	// endregion Methods
}

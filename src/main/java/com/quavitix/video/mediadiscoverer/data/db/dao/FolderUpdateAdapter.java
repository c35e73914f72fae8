/*
 * Writes every stored field of a FolderEntity back to its folder row, matched by id; Room compiles
 * the UPDATE once and calls bind for each entity, and FolderDaoImpl.updateFolders supplies the
 * transaction.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;

class FolderUpdateAdapter extends EntityDeletionOrUpdateAdapter<FolderEntity> {
	// region Fields
	private final FolderDaoImpl dao;
	// endregion Fields
	// region Constructors
	FolderUpdateAdapter(final FolderDaoImpl dao,
						final RoomDatabase database) {
		super(database);
		this.dao = dao;
	}
	// endregion Constructors
	// region Methods
	@Override
	public String createQuery() {
		// OR ABORT makes a constraint conflict throw and undo the current statement; inside
		// updateFolders the exception leaves the transaction unmarked, so the whole batch rolls
		// back.
		return "UPDATE OR ABORT `folder` SET `folder_id` = ?,`date_modified` = " +
			"?,`video_count` = ?,`folder_name` = ?,`folder_path` = ?," +
			"`folder_cover` = ? WHERE `folder_id` = ?";
	}

	@Override
	public void bind(final SupportSQLiteStatement statement, final FolderEntity value) {
		statement.bindLong(1, value.getId());
		statement.bindLong(2, value.getDateModified());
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
		final String tmpThumbnailPath = value.getThumbnailPath();
		if (tmpThumbnailPath == null) {
			statement.bindNull(6);
		} else {
			statement.bindString(6, tmpThumbnailPath);
		}
		// The id is bound twice: position 1 sets folder_id to its own value and position 7 selects
		// the row, so this update never changes a folder's key.
		statement.bindLong(7, value.getId());
	}
	// endregion Methods
}

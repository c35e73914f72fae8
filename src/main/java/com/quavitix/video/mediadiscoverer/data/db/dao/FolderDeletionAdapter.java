/*
 * Deletes folder rows by id: Room compiles the DELETE once and calls bind for each entity, so only
 * each FolderEntity's id matters.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;

class FolderDeletionAdapter extends EntityDeletionOrUpdateAdapter<FolderEntity> {
	// region Fields
	private final FolderDaoImpl dao;
	// endregion Fields
	// region Constructors
	FolderDeletionAdapter(final FolderDaoImpl dao,
						  final RoomDatabase database) {
		super(database);
		this.dao = dao;
	}
	// endregion Constructors
	// region Methods
	@Override
	public String createQuery() {
		return "DELETE FROM `folder` WHERE `folder_id` = ?";
	}

	@Override
	public void bind(final SupportSQLiteStatement statement, final FolderEntity value) {
		// An entity whose id matches no row deletes nothing.
		statement.bindLong(1, value.getId());
	}
	// endregion Methods
}

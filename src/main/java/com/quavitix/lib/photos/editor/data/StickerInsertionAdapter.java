/*
 * Inserts Sticker objects into the Sticker table, one statement per entity, binding twelve values
 * whose order must match the column list in createQuery. Nullable strings become SQL NULL, and the
 * two numeric fields are written as integers.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.photos.editor.sticker.Sticker;

class StickerInsertionAdapter extends EntityInsertionAdapter<Sticker> {
    final EditorDaoImpl dao;

    StickerInsertionAdapter(EditorDaoImpl editorDao, RoomDatabase database) {
        super(database);
        this.dao = editorDao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Sticker value) {
        // The id is written as given, so SQLite does not pick one. Under INSERT OR ABORT, an id
        // already in the table makes that insert abort with a constraint error.
        statement.bindLong(1, value.getId());
        if (value.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getName());
        }

        if (value.getGroupName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getGroupName());
        }

        if (value.getType() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getType());
        }

        if (value.getIcon() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getIcon());
        }

        if (value.getIconUrl() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.getIconUrl());
        }


        if (value.getHighRes() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getHighRes());
        }

        if (value.getHighResUrl() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, value.getHighResUrl());
        }

        if (value.getLocalPath() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, value.getLocalPath());
        }

        // getSourceType fills netType, which StickerQuery passes back as the last argument of the
        // Sticker constructor.
        statement.bindLong(10, value.getSourceType());

        // isEnabled is stored as 1 or 0 in downloaded. StickerQuery restores it with != 0, so a
        // stored 1 gives true and 0 gives false.
        statement.bindLong(11, value.isEnabled() ? 1 : 0);

        if (value.getVersion() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, value.getVersion());
        }
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `Sticker` (`_id`,`name`,`groupName`,`type`,`icon`,`iconUrl`," +
                "`highRes`,`highResUrl`," +
                "`localPath`,`netType`,`downloaded`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}

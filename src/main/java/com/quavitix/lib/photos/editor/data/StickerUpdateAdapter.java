/*
 * Rewrites existing Sticker rows from Sticker objects. For each entity the base adapter runs one
 * UPDATE after bind fills thirteen placeholders: the first twelve in the same order as
 * StickerInsertionAdapter and the last as the WHERE key.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.photos.editor.sticker.Sticker;

class StickerUpdateAdapter extends EntityDeletionOrUpdateAdapter<Sticker> {
    final EditorDaoImpl dao;

    StickerUpdateAdapter(EditorDaoImpl editorDao, RoomDatabase database) {
        super(database);
        this.dao = editorDao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Sticker value) {
        // The id serves twice: as the new _id value here and as the lookup key at index 13. A
        // sticker with id 42 runs SET _id = 42 ... WHERE _id = 42 and keeps its row. A sticker
        // whose id is not in the table changes nothing.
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

        // getSourceType is stored in netType and isEnabled in downloaded as 1 or 0, the pairing
        // StickerQuery reads back.
        statement.bindLong(10, value.getSourceType());
        statement.bindLong(11, value.isEnabled() ? 1 : 0);

        if (value.getVersion() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, value.getVersion());
        }

        // This must stay last, to match the only placeholder after WHERE.
        statement.bindLong(13, value.getId());
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `Sticker` SET `_id` = ?,`name` = ?,`groupName` = ?,`type` = ?,`icon` = ?," +
                "`iconUrl` = ?,`highRes` = ?," +
                "`highResUrl` = ?,`localPath` = ?,`netType` = ?," +
                "`downloaded` = ?,`versionCode` = ? WHERE `_id` = ?";
    }
}

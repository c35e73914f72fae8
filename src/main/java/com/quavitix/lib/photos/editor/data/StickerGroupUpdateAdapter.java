/*
 * Rewrites an existing StickerGroup row from a StickerGroup object. The base adapter runs the
 * UPDATE once per entity after bind fills twelve placeholders, the first eleven in the same order
 * as the insertion adapter.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

class StickerGroupUpdateAdapter extends EntityDeletionOrUpdateAdapter<StickerGroup> {
    final EditorDaoImpl dao;

    StickerGroupUpdateAdapter(EditorDaoImpl editorDao, RoomDatabase database) {
        super(database);
        this.dao = editorDao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, StickerGroup value) {
        // The id is bound twice: as the new _id and, at index 12, as the WHERE key. A group with
        // id 5 runs SET _id = 5 ... WHERE _id = 5 and keeps its key. If no row has that id,
        // nothing changes.
        statement.bindLong(1, value.getId());
        if (value.getFolder() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getFolder());
        }

        if (value.getIcon() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getIcon());
        }

        statement.bindLong(4, value.getState());
        if (value.getIconName() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getIconName());
        }

        statement.bindLong(6, value.getOrder());

        statement.bindLong(7, value.getCount());
        statement.bindLong(8, value.isVisible() ? 1 : 0);
        statement.bindLong(9, value.isLoaded() ? 1 : 0);
        statement.bindLong(10, value.isDownloaded() ? 1 : 0);
        if (value.getVersion() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, value.getVersion());
        }
        // This must stay at index 12 to match the only placeholder after WHERE.
        statement.bindLong(12, value.getId());
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `StickerGroup` SET `_id` = ?,`name` = ?,`icon` = ?,`count` = ?," +
                "`iconUrl` = ?,`netType` = ?,`downloadCount` = ?,`downloaded` = ?,`paid` = ?,`payment` = ?," +
                "`versionCode` = ? WHERE `_id` = ?";
    }
}

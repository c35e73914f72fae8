/*
 * Inserts StickerGroup objects into the StickerGroup table, one statement per entity, binding
 * eleven values in the column order of createQuery. Several properties land in columns with other
 * names, and StickerGroupQuery reads them back through the same pairing.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

class StickerGroupInsertionAdapter extends EntityInsertionAdapter<StickerGroup> {
    final EditorDaoImpl dao;

    StickerGroupInsertionAdapter(EditorDaoImpl editorDao, RoomDatabase database) {
        super(database);
        this.dao = editorDao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, StickerGroup value) {
        // A group id that is already present makes INSERT OR ABORT fail with a constraint error.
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

        // getState goes into count, getIconName into iconUrl, getOrder into netType and getCount
        // into downloadCount.
        statement.bindLong(4, value.getState());
        if (value.getIconName() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getIconName());
        }

        statement.bindLong(6, value.getOrder());

        statement.bindLong(7, value.getCount());
        // Booleans are stored as 1 or 0: isVisible fills downloaded, isLoaded fills paid and
        // isDownloaded fills payment.
        statement.bindLong(8, value.isVisible() ? 1 : 0);
        statement.bindLong(9, value.isLoaded() ? 1 : 0);
        statement.bindLong(10, value.isDownloaded() ? 1 : 0);
        if (value.getVersion() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, value.getVersion());
        }
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `StickerGroup` (`_id`,`name`,`icon`,`count`,`iconUrl`," +
                "`netType`,`downloadCount`," +
                "`downloaded`,`paid`,`payment`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}

/*
 * Binds each BackgroundItem to one INSERT into the Background table, filling seven placeholders in
 * the column order of createQuery. The base adapter compiles that query and calls bind once per
 * entity.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;

class BackgroundInsertionAdapter extends EntityInsertionAdapter<BackgroundItem> {
    final EditorDaoImpl dao;

    BackgroundInsertionAdapter(EditorDaoImpl editorDao, RoomDatabase database) {
        super(database);
        this.dao = editorDao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, BackgroundItem value) {
        // The id is bound as given, so SQLite stores that value instead of picking one. Under
        // INSERT OR ABORT, two items with the same id, say both 0, make the second insert abort
        // with a constraint error.
        statement.bindLong(1, value.getId());
        if (value.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getName());
        }

        if (value.getIconName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getIconName());
        }

        if (value.getHighResName() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getHighResName());
        }

        // Folder fills groupName and getPhotoPath fills localPath, which are the column names
        // BackgroundQuery reads back.
        if (value.getFolder() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getFolder());
        }

        if (value.getType() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.getType());
        }

        if (value.getPhotoPath() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getPhotoPath());
        }
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`," +
                "`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
    }
}

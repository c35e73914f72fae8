/*
 * Writes BackgroundGroup objects into the BackgroundGroup table, one single-row INSERT per entity.
 * The base adapter prepares the SQL from createQuery and calls bind for each entity, which fills
 * the three placeholders in order.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;

class BackgroundGroupInsertionAdapter extends EntityInsertionAdapter<BackgroundGroup> {
    final EditorDaoImpl dao;

    BackgroundGroupInsertionAdapter(EditorDaoImpl editorDao, RoomDatabase database) {
        super(database);
        this.dao = editorDao;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, BackgroundGroup value) {
        statement.bindLong(1, value.getId());
        // The folder value goes into the name column. A null becomes SQL NULL instead of being
        // passed to bindString.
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

    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
    }
}

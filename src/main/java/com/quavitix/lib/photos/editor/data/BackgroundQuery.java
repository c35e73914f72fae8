/*
 * Reads Background rows through a query the DAO supplies and builds one BackgroundItem per row,
 * passing all seven columns straight to the constructor.
 */
package com.quavitix.lib.photos.editor.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class BackgroundQuery implements Callable<List<BackgroundItem>> {
    final EditorDaoImpl dao;
    final RoomSQLiteQuery query;

    BackgroundQuery(EditorDaoImpl editorDao, RoomSQLiteQuery query) {
        this.dao = editorDao;
        this.query = query;
    }

    @Override
    public List<BackgroundItem> call() {
        Cursor cursor = DBUtil.query(dao.database, this.query, false, null);

        List<BackgroundItem> items;
        try {
            // All seven columns must be in the result set, or getColumnIndexOrThrow fails before
            // the loop. Looking them up by name keeps the mapping right whatever order the SELECT
            // lists them in.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int icon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int highRes = CursorUtil.getColumnIndexOrThrow(cursor, "highRes");
            int groupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int localPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");

            List<BackgroundItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A text column holding SQL NULL arrives as a null string. The argument order must
                // follow the BackgroundItem constructor, and it mirrors the bind order of
                // BackgroundInsertionAdapter.
                BackgroundItem item = new BackgroundItem(
                        cursor.getInt(id), cursor.getString(name),
                        cursor.getString(icon),
                        cursor.getString(highRes),
                        cursor.getString(groupName),
                        cursor.getString(type),
                        cursor.getString(localPath));
                result.add(item);
            }
            items = result;
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }

        return items;
    }

    /**
     * The query is released only here, so call() can be repeated with the same bound arguments
     * until this callable is collected.
     */
    protected void finalize() {
        this.query.release();
    }
}

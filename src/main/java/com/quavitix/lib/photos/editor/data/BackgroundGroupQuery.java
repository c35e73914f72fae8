/*
 * Reads BackgroundGroup rows through a query the DAO supplies and returns one BackgroundGroup per
 * row, in cursor order.
 */
package com.quavitix.lib.photos.editor.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class BackgroundGroupQuery implements Callable<List<BackgroundGroup>> {
    final EditorDaoImpl dao;
    final RoomSQLiteQuery query;

    BackgroundGroupQuery(EditorDaoImpl editorDao, RoomSQLiteQuery query) {
        this.dao = editorDao;
        this.query = query;
    }

    @Override
    public List<BackgroundGroup> call() {
        Cursor cursor = DBUtil.query(dao.database, this.query, false, null);

        List<BackgroundGroup> groups;
        try {
            // All three columns must be in the result set, or getColumnIndexOrThrow throws before
            // any row is read. The indexes are found once and reused for every row.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int icon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");

            List<BackgroundGroup> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BackgroundGroup item = new BackgroundGroup(cursor.getInt(id),
                        cursor.getString(name), cursor.getString(icon));
                result.add(item);
            }
            groups = result;
        } finally {
            // Closing in finally frees the cursor even when a lookup or the constructor throws. An
            // empty result gives an empty list.
            cursor.close();
        }

        return groups;
    }

    /**
     * call() does not release the query, so the callable can run more than once. The query goes
     * back to Room only when this object is finalized.
     */
    protected void finalize() {
        this.query.release();
    }
}

/*
 * Maps the first row of a prepared StickerGroup query into a StickerGroup for a LiveData that Room
 * re-evaluates when the table changes, querying through the DAO's database field. Each call opens
 * and closes its own cursor but keeps the statement for the next run.
 */
package com.quavitix.lib.photos.editor.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import java.util.concurrent.Callable;

// Loads one sticker group for the observed query; the statement is released once this loader is collected.
class StickerGroupLoader implements Callable<StickerGroup> {
    final RoomSQLiteQuery statement;
    final EditorDaoImpl dao;

    StickerGroupLoader(EditorDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public StickerGroup call() {
        // The statement is not released after the query because call can run again on every
        // invalidation of the observed table.
        Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            int column0 = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int column1 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int column2 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int column3 = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int column4 = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
            int column5 = CursorUtil.getColumnIndexOrThrow(cursor, "netType");
            int column6 = CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
            int column7 = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int column8 = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
            int column9 = CursorUtil.getColumnIndexOrThrow(cursor, "payment");
            int column10 = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // Stays null when the cursor is empty, so observers receive null for a name that has
            // no row.
            StickerGroup item = null;
            if(cursor.moveToFirst()) {
                final int id = cursor.getInt(column0);
                final String name = cursor.getString(column1);
                final int netType = cursor.getInt(column5);
                // Each column pairs with the same setter as in EditorDaoImpl.getStickerGroup, and
                // the two must be changed together.
                item = new StickerGroup(id, name, netType);
                String text = cursor.getString(column2);
                item.setIcon(text);
                int number = cursor.getInt(column3);
                item.setState(number);
                text = cursor.getString(column4);
                item.setIconName(text);
                number = cursor.getInt(column6);
                item.setCount(number);
                // Flags are stored as integers, and any nonzero value reads as true.
                boolean flag = cursor.getInt(column7) != 0;
                item.setVisible(flag);
                flag = cursor.getInt(column8) != 0;
                item.setLoaded(flag);
                flag = cursor.getInt(column9) != 0;
                item.setDownloaded(flag);
                text = cursor.getString(column10);
                item.setVersion(text);
            }
            return item;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        statement.release();
    }
}

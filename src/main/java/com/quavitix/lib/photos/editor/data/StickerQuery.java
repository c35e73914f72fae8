/*
 * Reads Sticker rows through a query the DAO supplies and rebuilds one Sticker per row. Five
 * values go to the constructor and the rest go through setters, following the same column pairing
 * the sticker adapters use to write them.
 */
package com.quavitix.lib.photos.editor.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.photos.editor.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class StickerQuery implements Callable<List<Sticker>> {
    final EditorDaoImpl dao;
    final RoomSQLiteQuery query;

    StickerQuery(EditorDaoImpl editorDao, RoomSQLiteQuery query) {
        this.dao = editorDao;
        this.query = query;
    }

    @Override
    public List<Sticker> call() {
        Cursor cursor = DBUtil.query(dao.database, this.query, false, null);

        List<Sticker> stickers;
        try {
            // All twelve columns must be in the result set, or getColumnIndexOrThrow throws before
            // any row is read. The indexes are found once and reused for each row.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int groupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int icon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int iconUrl = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");

            int highRes = CursorUtil.getColumnIndexOrThrow(cursor, "highRes");
            int highResUrl = CursorUtil.getColumnIndexOrThrow(cursor, "highResUrl");

            int localPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int netType = CursorUtil.getColumnIndexOrThrow(cursor, "netType");
            int downloaded = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int versionCode = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");

            List<Sticker> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes id, name, groupName, type and the netType integer. A NULL
                // text column arrives as a null string.
                Sticker item = new Sticker(cursor.getInt(id), cursor.getString(name),
                        cursor.getString(groupName),
                        cursor.getString(type),
                        cursor.getInt(netType));
                item.setIcon(cursor.getString(icon));
                item.setIconUrl(cursor.getString(iconUrl));
                item.setHighRes(cursor.getString(highRes));
                item.setHighResUrl(cursor.getString(highResUrl));
                item.setLocalPath(cursor.getString(localPath));
                // downloaded becomes the enabled flag, and any nonzero value is true. A version 1
                // row, which the migration gave downloaded = 1, reads back as enabled.
                item.setEnabled(cursor.getInt(downloaded) != 0);
                item.setVersion(cursor.getString(versionCode));
                result.add(item);
            }
            stickers = result;
        } finally {
            // Closing in finally releases the cursor even if building a row throws. An empty
            // result returns an empty list.
            cursor.close();
        }

        return stickers;
    }

    /**
     * The query is released only here, so call() can run repeatedly on the same query.
     */
    protected void finalize() {
        this.query.release();
    }
}

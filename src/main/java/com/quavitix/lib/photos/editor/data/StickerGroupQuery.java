/*
 * Reads StickerGroup rows through a query the DAO supplies and rebuilds one StickerGroup per row.
 * Column values go to properties by the same pairing that StickerGroupInsertionAdapter and
 * StickerGroupUpdateAdapter use to write them, so a group read here and saved back keeps its
 * values.
 */
package com.quavitix.lib.photos.editor.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class StickerGroupQuery implements Callable<List<StickerGroup>> {
    final EditorDaoImpl dao;
    final RoomSQLiteQuery query;

    StickerGroupQuery(EditorDaoImpl editorDao, RoomSQLiteQuery query) {
        this.dao = editorDao;
        this.query = query;
    }

    @Override
    public List<StickerGroup> call() {
        Cursor cursor = DBUtil.query(dao.database, this.query, false, null);

        List<StickerGroup> groups;
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int icon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int count = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int iconUrl = CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl");
            int netType = CursorUtil.getColumnIndexOrThrow(cursor, "netType");
            int downloadCount = CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount");
            int downloaded = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            // The index of the paid column is stored as loaded because it feeds setLoaded below.
            int loaded = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
            int payment = CursorUtil.getColumnIndexOrThrow(cursor, "payment");
            int version = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            List<StickerGroup> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StickerGroup item =
                        new StickerGroup(cursor.getInt(id),
                                cursor.getString(name), cursor.getInt(netType));
                item.setIcon(cursor.getString(icon));
                // count feeds setState and downloadCount feeds setCount, mirroring the bind order
                // of the adapters.
                item.setState(cursor.getInt(count));
                item.setIconName(cursor.getString(iconUrl));
                item.setCount(cursor.getInt(downloadCount));
                // Any nonzero integer reads as true. For example, a version 1 row, which the
                // migration gave downloaded = 1 and paid = payment = 0, comes back visible but
                // neither loaded nor downloaded.
                item.setVisible(cursor.getInt(downloaded) != 0);
                item.setLoaded(cursor.getInt(loaded) != 0);
                item.setDownloaded(cursor.getInt(payment) != 0);
                item.setVersion(cursor.getString(version));
                result.add(item);
            }
            groups = result;
        } finally {
            cursor.close();
        }

        return groups;
    }

    /**
     * The query is released only at finalization, so call() can be run again.
     */
    protected void finalize() {
        this.query.release();
    }
}

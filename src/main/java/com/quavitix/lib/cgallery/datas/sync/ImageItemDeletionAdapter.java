/*
 * Deletes ImageItem rows by key: Room prepares the DELETE from createQuery and, for each item it
 * handles, bind puts the item's getId into the statement's only placeholder.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

class ImageItemDeletionAdapter extends EntityDeletionOrUpdateAdapter<ImageItem> {

    final MediaItemDaoImpl database;

    ImageItemDeletionAdapter(MediaItemDaoImpl database, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, ImageItem imageItem) {
        // No other field is read, so an item whose id matches a row deletes that row even if the
        // rest of its data differs from what is stored.
        stmt.bindLong(1, imageItem.getId());
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `ImageItem` WHERE `_id` = ?";
    }
}

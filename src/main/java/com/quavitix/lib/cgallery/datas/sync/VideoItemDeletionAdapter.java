/*
 * Deletes VideoItem rows by key: Room prepares the DELETE from createQuery, and bind fills its
 * single placeholder with the item's getId for each item handled.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

class VideoItemDeletionAdapter extends EntityDeletionOrUpdateAdapter<VideoItem> {

    final MediaItemDaoImpl database;

    VideoItemDeletionAdapter(MediaItemDaoImpl database, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, VideoItem videoItem) {
        // Only the id decides which row goes; if no row has that _id the statement removes nothing
        // and adds zero to Room's affected-row count.
        stmt.bindLong(1, videoItem.getId());
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `VideoItem` WHERE `_id` = ?";
    }
}

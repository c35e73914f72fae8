package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.b_2;
import androidx.room.t;
import androidx.sqlite.db.f_2;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

/**
 * Matches rows by `_id` alone, so no other field of the passed item affects which row is deleted.
 */
class VideoItemDeletionAdapter extends b_2<VideoItem> {

    final MediaItemDaoImpl database;

    VideoItemDeletionAdapter(MediaItemDaoImpl database, t roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    public void a(f_2 stmt, VideoItem videoItem) {
        stmt.a(1, videoItem.getId());
    }

    @Override
    public String c() {
        return "DELETE FROM `VideoItem` WHERE `_id` = ?";
    }
}

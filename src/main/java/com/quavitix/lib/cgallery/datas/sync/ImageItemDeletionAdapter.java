package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.b_2;
import androidx.room.t;
import androidx.sqlite.db.f_2;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

/**
 * Matches rows by `_id` alone, so no other field of the passed item affects which row is deleted.
 */
class ImageItemDeletionAdapter extends b_2<ImageItem> {

    final MediaItemDaoImpl database;

    ImageItemDeletionAdapter(MediaItemDaoImpl database, t roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    public void a(f_2 stmt, ImageItem imageItem) {
        stmt.a(1, imageItem.getId());
    }

    @Override
    public String c() {
        return "DELETE FROM `ImageItem` WHERE `_id` = ?";
    }
}

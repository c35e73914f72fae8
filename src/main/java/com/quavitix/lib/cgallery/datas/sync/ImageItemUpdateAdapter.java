package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.b_2;
import androidx.room.t;
import androidx.sqlite.db.f_2;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

/**
 * Rewrites every column of the `ImageItem` row whose `_id` matches the item's id.
 */
class ImageItemUpdateAdapter extends b_2<ImageItem> {

    final MediaItemDaoImpl database;

    ImageItemUpdateAdapter(MediaItemDaoImpl database, t roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    public void a(f_2 stmt, ImageItem imageItem) {
        // Indexes 1 to 22 are the SET values in column order, and index 23 is the WHERE key. The
        // same getter fills `_id` at 5 and 23, so an item with id 42 produces SET `_id` = 42 ...
        // WHERE `_id` = 42.
        stmt.a(1, imageItem.getDateTaken());
        stmt.a(2, imageItem.getDateAdded());
        stmt.a(3, imageItem.getDateModified());
        stmt.a(4, imageItem.getOrientation());
        stmt.a(5, imageItem.getId());
        // Nullable String fields are checked first, and the one-argument call at the same index
        // handles the null case.
        if (imageItem.getTitle() == null) {
            stmt.a(6);
        } else {
            stmt.a(6, imageItem.getTitle());
        }
        if (imageItem.getDisplayName() == null) {
            stmt.a(7);
        } else {
            stmt.a(7, imageItem.getDisplayName());
        }
        if (imageItem.getMimeType() == null) {
            stmt.a(8);
        } else {
            stmt.a(8, imageItem.getMimeType());
        }
        stmt.a(9, imageItem.getWidth());
        stmt.a(10, imageItem.getHeight());
        stmt.a(11, imageItem.getSize());
        if (imageItem.getData() == null) {
            stmt.a(12);
        } else {
            stmt.a(12, imageItem.getData());
        }
        stmt.a(13, imageItem.getBucketId());
        if (imageItem.getBucketDisplayName() == null) {
            stmt.a(14);
        } else {
            stmt.a(14, imageItem.getBucketDisplayName());
        }
        stmt.a(15, imageItem.getLatitude());
        stmt.a(16, imageItem.getLongitude());
        // Booleans are stored as 1 or 0.
        stmt.a(17, imageItem.isFavorite()?1:0);
        stmt.a(18, imageItem.isPrivate()?1:0);
        if (imageItem.getPrivatePath() == null) {
            stmt.a(19);
        } else {
            stmt.a(19, imageItem.getPrivatePath());
        }

        stmt.a(20, imageItem.isRecycled()?1:0);
        stmt.a(21, imageItem.getRecycledDate());
        if (imageItem.getRecycleBinPath() == null) {
            stmt.a(22);
        } else {
            stmt.a(22, imageItem.getRecycleBinPath());
        }
        stmt.a(23, imageItem.getId());
    }

    @Override
    public String c() {
        // OR ABORT stops the update on a constraint conflict. It has 22 SET placeholders plus one
        // for the WHERE clause.
        return "UPDATE OR ABORT `ImageItem` SET `datetaken` = ?,`date_added` = ?,`date_modified` = ?,`orientation` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ? WHERE `_id` = ?";
    }

}

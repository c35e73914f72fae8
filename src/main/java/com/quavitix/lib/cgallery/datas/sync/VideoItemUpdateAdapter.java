package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.b_2;
import androidx.room.t;
import androidx.sqlite.db.f_2;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

/**
 * Rewrites every column of the `VideoItem` row whose `_id` matches the item's id.
 */
class VideoItemUpdateAdapter extends b_2<VideoItem> {

    final MediaItemDaoImpl database;

    VideoItemUpdateAdapter(MediaItemDaoImpl database, t roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    public void a(f_2 stmt, VideoItem videoItem) {
        // Indexes 1 to 23 are the SET values in column order, and index 24 is the WHERE key. The
        // same getter fills `_id` at 6 and 24, so an item with id 7 produces SET `_id` = 7 ...
        // WHERE `_id` = 7.
        stmt.a(1, videoItem.getDateTaken());
        stmt.a(2, videoItem.getDateAdded());
        stmt.a(3, videoItem.getDateModified());
        stmt.a(4, videoItem.getDuration());
        // Nullable String fields are checked first, and the one-argument call at the same index
        // handles the null case.
        if (videoItem.getResolution() == null) {
            stmt.a(5);
        } else {
            stmt.a(5, videoItem.getResolution());
        }
        stmt.a(6, videoItem.getId());
        if (videoItem.getTitle() == null) {
            stmt.a(7);
        } else {
            stmt.a(7, videoItem.getTitle());
        }
        if (videoItem.getDisplayName() == null) {
            stmt.a(8);
        } else {
            stmt.a(8, videoItem.getDisplayName());
        }
        if (videoItem.getMimeType() == null) {
            stmt.a(9);
        } else {
            stmt.a(9, videoItem.getMimeType());
        }
        stmt.a(10, videoItem.getWidth());
        stmt.a(11, videoItem.getHeight());
        stmt.a(12, videoItem.getSize());
        if (videoItem.getData() == null) {
            stmt.a(13);
        } else {
            stmt.a(13, videoItem.getData());
        }
        stmt.a(14, videoItem.getBucketId());
        if (videoItem.getBucketDisplayName() == null) {
            stmt.a(15);
        } else {
            stmt.a(15, videoItem.getBucketDisplayName());
        }
        stmt.a(16, videoItem.getLatitude());
        stmt.a(17, videoItem.getLongitude());
        // Booleans are stored as 1 or 0.
        stmt.a(18, videoItem.isFavorite()?1: 0);
        stmt.a(19, videoItem.isPrivate()?1:0);
        if (videoItem.getPrivatePath() == null) {
            stmt.a(20);
        } else {
            stmt.a(20, videoItem.getPrivatePath());
        }

        stmt.a(21, videoItem.isRecycled()?1: 0);
        stmt.a(22, videoItem.getRecycledDate());
        if (videoItem.getRecycleBinPath() == null) {
            stmt.a(23);
        } else {
            stmt.a(23, videoItem.getRecycleBinPath());
        }
        stmt.a(24, videoItem.getId());
    }

    @Override
    public String c() {
        // OR ABORT stops the update on a constraint conflict. It has 23 SET placeholders plus one
        // for the WHERE clause.
        return "UPDATE OR ABORT `VideoItem` SET `datetaken` = ?,`date_added` = ?,`date_modified` = ?,`duration` = ?,`resolution` = ?,`_id` = ?,`title` = ?,`_display_name` = ?,`mime_type` = ?,`width` = ?,`height` = ?,`_size` = ?,`_data` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`latitude` = ?,`longitude` = ?,`favorite` = ?,`private` = ?,`privatePath` = ?,`recycled` = ?,`recycledDate` = ?,`recycleBinPath` = ? WHERE `_id` = ?";
    }

}

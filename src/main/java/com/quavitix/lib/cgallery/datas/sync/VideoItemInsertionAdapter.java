/*
 * Writes one VideoItem as a new row of the VideoItem table through Room. Room takes the SQL from
 * createQuery, prepares the statement and calls bind for each item to fill its 23 placeholders
 * from the item's getters before running the insert. The layout matches the image insertion
 * adapter with two extra video columns, duration and resolution, after date_modified, which shifts
 * every later position up by one.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.cgallery.datas.bean.VideoItem;

class VideoItemInsertionAdapter extends EntityInsertionAdapter<VideoItem> {

    final MediaItemDaoImpl database;

    VideoItemInsertionAdapter(MediaItemDaoImpl database, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, VideoItem videoItem) {
        // Positions follow createQuery: getDateMillis fills datetaken, getAlbumId fills date_added
        // and getMediaId fills date_modified.
        stmt.bindLong(1, videoItem.getDateMillis());
        stmt.bindLong(2, videoItem.getAlbumId());
        stmt.bindLong(3, videoItem.getMediaId());
        // Duration is bound as a long at position 4 and resolution as text at 5, so _id lands at 6
        // here rather than at 5 as for images.
        stmt.bindLong(4, videoItem.getDuration());
        // Null text fields are bound with bindNull because bindString does not accept null; each
        // string column below repeats this check.
        if (videoItem.getResolution() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, videoItem.getResolution());
        }
        stmt.bindLong(6, videoItem.getId());
        if (videoItem.getTitle() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, videoItem.getTitle());
        }
        if (videoItem.getDisplayName() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, videoItem.getDisplayName());
        }
        if (videoItem.getMimeType() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, videoItem.getMimeType());
        }
        stmt.bindLong(10, videoItem.getWidth());
        stmt.bindLong(11, videoItem.getHeight());
        stmt.bindLong(12, videoItem.getSize());
        if (videoItem.getFilePath() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, videoItem.getFilePath());
        }
        stmt.bindLong(14, videoItem.getBucketId());
        if (videoItem.getBucketName() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, videoItem.getBucketName());
        }
        // Latitude and longitude go in as doubles, written exactly as the getters return them.
        stmt.bindDouble(16, videoItem.getLatitude());
        stmt.bindDouble(17, videoItem.getLongitude());
        // Flags are stored as 1 or 0; a selected video writes 1 to favorite and a video in the
        // private folder writes 1 to private.
        stmt.bindLong(18, videoItem.isSelected() ? 1 : 0);
        stmt.bindLong(19, videoItem.isInPrivateFolder()?1:0);
        if (videoItem.getPrivatePath() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, videoItem.getPrivatePath());
        }

        // recycled, recycledDate and recycleBinPath take positions 21 to 23, the last three
        // entries of the column list.
        stmt.bindLong(21, videoItem.isTrashed()?1:0);
        stmt.bindLong(22, videoItem.getTrashedTime());
        if (videoItem.getTrashPath() == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, videoItem.getTrashPath());
        }
    }

    @Override
    protected String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate value in a unique or
        // primary-key column, undo this statement and raise an exception rather than overwrite the
        // existing row.
        return "INSERT OR ABORT INTO `VideoItem` (`datetaken`,`date_added`,`date_modified`,`duration`,`resolution`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}

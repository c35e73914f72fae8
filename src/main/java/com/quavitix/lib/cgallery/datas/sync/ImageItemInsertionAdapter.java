/*
 * Writes one ImageItem as a new row of the ImageItem table through Room. Room takes the SQL from
 * createQuery, prepares the statement and calls bind for each item to fill its 22 placeholders
 * from the item's getters before running the insert. The placeholder positions must stay in step
 * with the column list in createQuery, so adding or reordering a column means changing both
 * together.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;

class ImageItemInsertionAdapter extends EntityInsertionAdapter<ImageItem> {

    final MediaItemDaoImpl database;

    ImageItemInsertionAdapter(MediaItemDaoImpl database, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.database = database;
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, ImageItem imageItem) {
        // Positions follow createQuery's column list, so getDateMillis fills datetaken, getAlbumId
        // fills date_added and getMediaId fills date_modified; keep each getter paired with its
        // column when editing.
        stmt.bindLong(1, imageItem.getDateMillis());
        stmt.bindLong(2, imageItem.getAlbumId());
        stmt.bindLong(3, imageItem.getMediaId());
        stmt.bindLong(4, imageItem.getOrientation());
        stmt.bindLong(5, imageItem.getId());
        // Nullable strings are bound with bindNull, because bindString does not accept null; the
        // same check repeats for each text column below.
        if (imageItem.getTitle() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, imageItem.getTitle());
        }
        if (imageItem.getDisplayName() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, imageItem.getDisplayName());
        }
        if (imageItem.getMimeType() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, imageItem.getMimeType());
        }
        stmt.bindLong(9, imageItem.getWidth());
        stmt.bindLong(10, imageItem.getHeight());
        stmt.bindLong(11, imageItem.getSize());
        if (imageItem.getFilePath() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, imageItem.getFilePath());
        }
        stmt.bindLong(13, imageItem.getBucketId());
        if (imageItem.getBucketName() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, imageItem.getBucketName());
        }
        // Coordinates are stored with bindDouble exactly as the getters return them.
        stmt.bindDouble(15, imageItem.getLatitude());
        stmt.bindDouble(16, imageItem.getLongitude());
        // Booleans become 1 or 0 because SQLite has no boolean type; for example a selected item
        // writes 1 into the favorite column.
        stmt.bindLong(17, imageItem.isSelected()?1:0);
        stmt.bindLong(18, imageItem.isInPrivateFolder()?1:0);
        if (imageItem.getPrivatePath() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, imageItem.getPrivatePath());
        }

        // Trash state spans three columns: the recycled flag as 1 or 0, recycledDate from
        // getTrashedTime, and recycleBinPath, which may be NULL.
        stmt.bindLong(20, imageItem.isTrashed()?1:0);
        stmt.bindLong(21, imageItem.getTrashedTime());
        if (imageItem.getTrashPath() == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, imageItem.getTrashPath());
        }
    }

    @Override
    protected String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate value in a unique or
        // primary-key column, undo this statement and surface as an exception from the insert call
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `ImageItem` (`datetaken`,`date_added`,`date_modified`,`orientation`,`_id`,`title`,`_display_name`,`mime_type`,`width`,`height`,`_size`,`_data`,`bucket_id`,`bucket_display_name`,`latitude`,`longitude`,`favorite`,`private`,`privatePath`,`recycled`,`recycledDate`,`recycleBinPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

}

package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.b.c_2;
import androidx.room.b.f_2;
import androidx.room.t;
import androidx.room.v;
import androidx.sqlite.db.b_2;

import java.util.HashMap;
import java.util.HashSet;

/** Room open-helper delegate that creates, drops and validates the ImageItem and VideoItem tables. */
class MediaDatabaseCallback extends v.a_2 {

    final AppMediaDatabase_Impl database;

    MediaDatabaseCallback(AppMediaDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * Both tables use IF NOT EXISTS, so this leaves existing tables untouched. Their column lists
     * must match what g checks column for column, or g reports a mismatch on the next open. The
     * master row is written with INSERT OR REPLACE, so repeated runs keep a single row with id 42.
     */
    @Override
    public void a(b_2 db) {
        db.b("CREATE TABLE IF NOT EXISTS `ImageItem` "
                + "(`datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, "
                + "`date_modified` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, "
                + "`_id` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, "
                + "`mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, "
                + "`_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, "
                + "`bucket_display_name` TEXT, `latitude` REAL NOT NULL, "
                + "`longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, "
                + "`private` INTEGER NOT NULL, `privatePath` TEXT, "
                + "`recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, "
                + "`recycleBinPath` TEXT, PRIMARY KEY(`_id`))");
        db.b("CREATE TABLE IF NOT EXISTS `VideoItem` "
                + "(`datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, "
                + "`date_modified` INTEGER NOT NULL, `duration` INTEGER NOT NULL, "
                + "`resolution` TEXT, `_id` INTEGER NOT NULL, `title` TEXT, "
                + "`_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, "
                + "`height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, "
                + "`bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, "
                + "`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, "
                + "`favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, "
                + "`privatePath` TEXT, `recycled` INTEGER NOT NULL, "
                + "`recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, "
                + "PRIMARY KEY(`_id`))");
        db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                + "identity_hash TEXT)");
        db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
                + "'3c17d91a9a9867af29356195acc43601')");
    }

    /**
     * IF EXISTS lets this run when either table is already gone. After the drops, each element of
     * database.h is cast to t.b_2 and called in list order. A null list is skipped.
     */
    @Override
    public void b(b_2 db) {
        db.b("DROP TABLE IF EXISTS `ImageItem`");
        db.b("DROP TABLE IF EXISTS `VideoItem`");
        if (database.h != null) {
            int size = database.h.size();
            for (int i = 0; i < size; i++) {
                ((t.b_2) database.h.get(i)).b(db);
            }
        }
    }

    /**
     * Runs the same loop over database.h as the drop path, without touching the schema. A null
     * list is skipped.
     */
    @Override
    protected void c(b_2 db) {
        if (database.h != null) {
            int size = database.h.size();
            for (int i = 0; i < size; i++) {
                ((t.b_2) database.h.get(i)).a(db);
            }
        }
    }

    @Override
    public void d(b_2 db) {
        // The field is set before database.a(db) and the callbacks run, so any of them reading
        // database.a sees this handle.
        database.a = db;
        database.a(db);
        if (database.h != null) {
            int size = database.h.size();
            for (int i = 0; i < size; i++) {
                ((t.b_2) database.h.get(i)).c(db);
            }
        }
    }

    @Override
    public void e(b_2 db) {}

    @Override
    public void f(b_2 db) {
        c_2.a(db);
    }

    /**
     * Builds the expected shape of each table and compares it with what the database holds.
     * ImageItem is checked first and its failure returns at once, so a VideoItem mismatch only
     * shows once ImageItem matches. Each failure message carries both the expected and the found
     * description.
     */
    @Override
    protected v.b_2 g(b_2 db) {
        // The capacity 22 is the ImageItem column count. VideoItem uses 23 because it drops
        // orientation and adds duration and resolution: 22 - 1 + 2.
        final HashMap<String, f_2.a_2> imageColumns = new HashMap<>(22);
        // The third argument is true exactly for the columns declared NOT NULL above, and false
        // for the nullable TEXT columns.
        imageColumns.put("datetaken", new f_2.a_2("datetaken", "INTEGER", true, 0, null, 1));
        imageColumns.put("date_added", new f_2.a_2("date_added", "INTEGER", true, 0, null, 1));
        imageColumns.put(
                "date_modified", new f_2.a_2("date_modified", "INTEGER", true, 0, null, 1));
        imageColumns.put("orientation", new f_2.a_2("orientation", "INTEGER", true, 0, null, 1));
        // _id is the only column with 1 as the fourth argument, matching PRIMARY KEY(`_id`) in the
        // create statement.
        imageColumns.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        imageColumns.put("title", new f_2.a_2("title", "TEXT", false, 0, null, 1));
        imageColumns.put("_display_name", new f_2.a_2("_display_name", "TEXT", false, 0, null, 1));
        imageColumns.put("mime_type", new f_2.a_2("mime_type", "TEXT", false, 0, null, 1));
        imageColumns.put("width", new f_2.a_2("width", "INTEGER", true, 0, null, 1));
        imageColumns.put("height", new f_2.a_2("height", "INTEGER", true, 0, null, 1));
        imageColumns.put("_size", new f_2.a_2("_size", "INTEGER", true, 0, null, 1));
        imageColumns.put("_data", new f_2.a_2("_data", "TEXT", false, 0, null, 1));
        imageColumns.put("bucket_id", new f_2.a_2("bucket_id", "INTEGER", true, 0, null, 1));
        imageColumns.put(
                "bucket_display_name", new f_2.a_2("bucket_display_name", "TEXT", false, 0, null, 1));
        imageColumns.put("latitude", new f_2.a_2("latitude", "REAL", true, 0, null, 1));
        imageColumns.put("longitude", new f_2.a_2("longitude", "REAL", true, 0, null, 1));
        imageColumns.put("favorite", new f_2.a_2("favorite", "INTEGER", true, 0, null, 1));
        imageColumns.put("private", new f_2.a_2("private", "INTEGER", true, 0, null, 1));
        imageColumns.put("privatePath", new f_2.a_2("privatePath", "TEXT", false, 0, null, 1));
        imageColumns.put("recycled", new f_2.a_2("recycled", "INTEGER", true, 0, null, 1));
        imageColumns.put(
                "recycledDate", new f_2.a_2("recycledDate", "INTEGER", true, 0, null, 1));
        imageColumns.put("recycleBinPath", new f_2.a_2("recycleBinPath", "TEXT", false, 0, null, 1));
        // Both tables declare no foreign keys or indices, so these sets stay empty unless the
        // CREATE statements gain some.
        final HashSet<f_2.b_2> imageForeignKeys = new HashSet<>(0);
        final HashSet<f_2.d_2> imageIndices = new HashSet<>(0);
        final f_2 expectedImageInfo =
                new f_2("ImageItem", imageColumns, imageForeignKeys, imageIndices);
        final f_2 existingImageInfo = f_2.a(db, "ImageItem");
        if (!expectedImageInfo.equals(existingImageInfo)) {
            return new v.b_2(false, "ImageItem(com.quavitix.lib.cgallery.datas.bean.ImageItem).\n"
                    + " Expected:\n" + expectedImageInfo + "\n"
                    + " Found:\n" + existingImageInfo);
        }
        final HashMap<String, f_2.a_2> videoColumns = new HashMap<>(23);
        videoColumns.put("datetaken", new f_2.a_2("datetaken", "INTEGER", true, 0, null, 1));
        videoColumns.put("date_added", new f_2.a_2("date_added", "INTEGER", true, 0, null, 1));
        videoColumns.put(
                "date_modified", new f_2.a_2("date_modified", "INTEGER", true, 0, null, 1));
        videoColumns.put("duration", new f_2.a_2("duration", "INTEGER", true, 0, null, 1));
        videoColumns.put("resolution", new f_2.a_2("resolution", "TEXT", false, 0, null, 1));
        videoColumns.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        videoColumns.put("title", new f_2.a_2("title", "TEXT", false, 0, null, 1));
        videoColumns.put("_display_name", new f_2.a_2("_display_name", "TEXT", false, 0, null, 1));
        videoColumns.put("mime_type", new f_2.a_2("mime_type", "TEXT", false, 0, null, 1));
        videoColumns.put("width", new f_2.a_2("width", "INTEGER", true, 0, null, 1));
        videoColumns.put("height", new f_2.a_2("height", "INTEGER", true, 0, null, 1));
        videoColumns.put("_size", new f_2.a_2("_size", "INTEGER", true, 0, null, 1));
        videoColumns.put("_data", new f_2.a_2("_data", "TEXT", false, 0, null, 1));
        videoColumns.put("bucket_id", new f_2.a_2("bucket_id", "INTEGER", true, 0, null, 1));
        videoColumns.put(
                "bucket_display_name", new f_2.a_2("bucket_display_name", "TEXT", false, 0, null, 1));
        videoColumns.put("latitude", new f_2.a_2("latitude", "REAL", true, 0, null, 1));
        videoColumns.put("longitude", new f_2.a_2("longitude", "REAL", true, 0, null, 1));
        videoColumns.put("favorite", new f_2.a_2("favorite", "INTEGER", true, 0, null, 1));
        videoColumns.put("private", new f_2.a_2("private", "INTEGER", true, 0, null, 1));
        videoColumns.put("privatePath", new f_2.a_2("privatePath", "TEXT", false, 0, null, 1));
        videoColumns.put("recycled", new f_2.a_2("recycled", "INTEGER", true, 0, null, 1));
        videoColumns.put(
                "recycledDate", new f_2.a_2("recycledDate", "INTEGER", true, 0, null, 1));
        videoColumns.put("recycleBinPath", new f_2.a_2("recycleBinPath", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> videoForeignKeys = new HashSet<>(0);
        final HashSet<f_2.d_2> videoIndices = new HashSet<>(0);
        final f_2 expectedVideoInfo =
                new f_2("VideoItem", videoColumns, videoForeignKeys, videoIndices);
        final f_2 existingVideoInfo = f_2.a(db, "VideoItem");
        if (!expectedVideoInfo.equals(existingVideoInfo)) {
            return new v.b_2(false, "VideoItem(com.quavitix.lib.cgallery.datas.bean.VideoItem).\n"
                    + " Expected:\n" + expectedVideoInfo + "\n"
                    + " Found:\n" + existingVideoInfo);
        }
        return new v.b_2(true, null);
    }
}

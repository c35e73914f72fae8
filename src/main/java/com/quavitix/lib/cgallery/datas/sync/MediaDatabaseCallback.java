/*
 * Supplies the steps that Room's open helper runs for this database: SQL that builds and drops the
 * ImageItem and VideoItem tables, a check of the live tables against literal column definitions,
 * and hooks that pass create, open and destructive-migration events to the callbacks list of the
 * AppMediaDatabase_Impl it was given. That database object is the only state the methods share.
 * Each hook reads its callbacks list and, on open, hands it the database handle. Changing a column
 * means changing both the CREATE statement and the matching entry in onValidateSchema.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

/** Room open-helper delegate that creates, drops and validates the ImageItem and VideoItem tables. */
class MediaDatabaseCallback extends RoomOpenHelper.Delegate {

    /**
     * Every lifecycle method calls into this object, so it must be non-null when the helper runs.
     */
    final AppMediaDatabase_Impl database;

    /**
     * The version goes to RoomOpenHelper.Delegate unchanged; nothing in this class reads it.
     */
    MediaDatabaseCallback(AppMediaDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * Both tables use IF NOT EXISTS, so this leaves existing tables untouched. Their column lists
     * must match what onValidateSchema checks column for column, or onValidateSchema reports a mismatch on the next open. The
     * master row is written with INSERT OR REPLACE, so repeated runs keep a single row with id 42.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // ImageItem has 22 columns with _id as its sole primary key; each NOT NULL here is the
        // true notNull flag in the matching onValidateSchema entry.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ImageItem` "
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
        // VideoItem has the ImageItem columns without orientation, plus duration and resolution,
        // 23 columns in all.
        db.execSQL("CREATE TABLE IF NOT EXISTS `VideoItem` "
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
        // Room's open helper reads identity_hash from this table to compare it with the hash it
        // expects for the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                + "identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
                + "'3c17d91a9a9867af29356195acc43601')");
    }

    /**
     * IF EXISTS lets this run when either table is already gone. After the drops, each element of
     * database.callbacks() is cast to RoomDatabase.Callback and called in list order. A null list is skipped.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ImageItem`");
        db.execSQL("DROP TABLE IF EXISTS `VideoItem`");
        if (database.callbacks() != null) {
            // callbacks() is called again for the size and for each element rather than held in a
            // local, so it must return the same list on every call for the indices to stay valid.
            int size = database.callbacks().size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) database.callbacks().get(i)).onDestructiveMigration(db);
            }
        }
    }

    /**
     * Runs the same loop over database.callbacks() as the drop path, without touching the schema. A null
     * list is skipped.
     */
    @Override
    protected void onCreate(SupportSQLiteDatabase db) {
        if (database.callbacks() != null) {
            int size = database.callbacks().size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) database.callbacks().get(i)).onCreate(db);
            }
        }
    }

    /**
     * Passes each open to database.onOpened and then to every callback's onOpen in list order; a
     * null callbacks list skips only the loop.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The database handle is set before the invalidation tracker and the callbacks run, so any of
        // them reading it sees this handle.
        database.onOpened(db);
        if (database.callbacks() != null) {
            int size = database.callbacks().size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) database.callbacks().get(i)).onOpen(db);
            }
        }
    }

    /**
     * Empty: no step runs after a migration.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {}

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops the triggers Room uses to keep FTS tables in sync, so migrations run without them
        // in place.
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Builds the expected TableInfo for each table from literal column maps, reads the live table
     * with TableInfo.read and compares the two with equals. The first mismatch returns an invalid
     * result whose message names the table and prints both definitions. ImageItem is checked
     * first, so an ImageItem mismatch returns before VideoItem is read. Only when both tables
     * match is a valid result returned.
     */
    @Override
    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The initial capacity equals the 22 columns. Each Column gives the name, SQL type, the
        // notNull flag, the primary-key position (0 for a non-key column) and a null default
        // value.
        final HashMap<String, TableInfo.Column> imageColumns = new HashMap<>(22);
        imageColumns.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        imageColumns.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        imageColumns.put(
                "date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        imageColumns.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, 1));
        // _id is the only column with key position 1, which matches PRIMARY KEY(`_id`) in
        // createAllTables.
        imageColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        // Nullable TEXT columns pass false for notNull because they are declared without NOT NULL.
        imageColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        imageColumns.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        imageColumns.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        imageColumns.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        imageColumns.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        imageColumns.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        imageColumns.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        imageColumns.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        imageColumns.put(
                "bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        // The latitude and longitude columns are expected as REAL and NOT NULL, as in the CREATE
        // statement.
        imageColumns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        imageColumns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        imageColumns.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        imageColumns.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        imageColumns.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        imageColumns.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        imageColumns.put(
                "recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        imageColumns.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        // Empty sets declare that the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> imageForeignKeys = new HashSet<>(0);
        final HashSet<TableInfo.Index> imageIndices = new HashSet<>(0);
        final TableInfo expectedImageInfo =
                new TableInfo("ImageItem", imageColumns, imageForeignKeys, imageIndices);
        // Reads the columns, foreign keys and indices of the table as it exists in the open
        // database.
        final TableInfo existingImageInfo = TableInfo.read(db, "ImageItem");
        // A different type, nullability or key position, or an extra or missing column, makes the
        // two unequal and fails the check.
        if (!expectedImageInfo.equals(existingImageInfo)) {
            return new RoomOpenHelper.ValidationResult(false, "ImageItem(com.quavitix.lib.cgallery.datas.bean.ImageItem).\n"
                    + " Expected:\n" + expectedImageInfo + "\n"
                    + " Found:\n" + existingImageInfo);
        }
        // VideoItem's map is built the same way, with capacity 23 for its 23 columns.
        final HashMap<String, TableInfo.Column> videoColumns = new HashMap<>(23);
        videoColumns.put("datetaken", new TableInfo.Column("datetaken", "INTEGER", true, 0, null, 1));
        videoColumns.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, 1));
        videoColumns.put(
                "date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        videoColumns.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        videoColumns.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        // As in ImageItem, _id alone carries key position 1.
        videoColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        videoColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        videoColumns.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, 1));
        videoColumns.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
        videoColumns.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        videoColumns.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        videoColumns.put("_size", new TableInfo.Column("_size", "INTEGER", true, 0, null, 1));
        videoColumns.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, 1));
        videoColumns.put("bucket_id", new TableInfo.Column("bucket_id", "INTEGER", true, 0, null, 1));
        videoColumns.put(
                "bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", false, 0, null, 1));
        videoColumns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        videoColumns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        videoColumns.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        videoColumns.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, 1));
        videoColumns.put("privatePath", new TableInfo.Column("privatePath", "TEXT", false, 0, null, 1));
        videoColumns.put("recycled", new TableInfo.Column("recycled", "INTEGER", true, 0, null, 1));
        videoColumns.put(
                "recycledDate", new TableInfo.Column("recycledDate", "INTEGER", true, 0, null, 1));
        videoColumns.put("recycleBinPath", new TableInfo.Column("recycleBinPath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> videoForeignKeys = new HashSet<>(0);
        final HashSet<TableInfo.Index> videoIndices = new HashSet<>(0);
        final TableInfo expectedVideoInfo =
                new TableInfo("VideoItem", videoColumns, videoForeignKeys, videoIndices);
        // Reached only after ImageItem matched; the same read and compare now runs for VideoItem.
        final TableInfo existingVideoInfo = TableInfo.read(db, "VideoItem");
        if (!expectedVideoInfo.equals(existingVideoInfo)) {
            return new RoomOpenHelper.ValidationResult(false, "VideoItem(com.quavitix.lib.cgallery.datas.bean.VideoItem).\n"
                    + " Expected:\n" + expectedVideoInfo + "\n"
                    + " Found:\n" + existingVideoInfo);
        }
        // Both tables matched, so the result is valid and carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}

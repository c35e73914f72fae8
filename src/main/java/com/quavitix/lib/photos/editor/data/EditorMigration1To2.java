/*
 * Upgrades a version 1 editor database in place. It appends new columns to StickerGroup and
 * Sticker and creates the two background tables. Room runs it when it opens a version 1 database
 * with this migration registered.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adds the remote/download columns to the sticker tables and creates the background tables.
 */
final class EditorMigration1To2 extends Migration {

    EditorMigration1To2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // A NOT NULL column needs a default so existing rows get a value. Here netType, count,
        // downloadCount, payment and paid start at 0.
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN netType " +
                "INTEGER NOT NULL DEFAULT 0");
        // iconUrl and versionCode are nullable TEXT, so old rows hold NULL and read back as null
        // strings.
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN iconUrl TEXT");
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN count " +
                "INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadCount " +
                "INTEGER NOT NULL DEFAULT 0");
        // Existing groups start with downloaded = 1, so rows from version 1 read back as true
        // through the != 0 checks in the query classes.
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloaded " +
                "INTEGER NOT NULL DEFAULT 1");
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN payment " +
                "INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN paid " +
                "INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE StickerGroup ADD COLUMN versionCode Text");


        database.execSQL("ALTER TABLE Sticker ADD COLUMN iconUrl TEXT");
        database.execSQL("ALTER TABLE Sticker ADD COLUMN highResUrl TEXT");
        database.execSQL("ALTER TABLE Sticker ADD COLUMN netType " +
                "INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE Sticker ADD COLUMN downloaded " +
                "INTEGER NOT NULL DEFAULT 1");
        database.execSQL("ALTER TABLE Sticker ADD COLUMN versionCode Text");

        // IF NOT EXISTS lets the statement succeed when the table is already there. The column
        // names match those that BackgroundInsertionAdapter writes and BackgroundQuery reads.
        database.execSQL("CREATE TABLE IF NOT EXISTS 'Background' " +
                "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "'name' TEXT," +
                "'icon' TEXT," +
                "'highRes' TEXT," +
                "'groupName' TEXT," +
                "'type' TEXT," +
                "'localPath' TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS 'BackgroundGroup' " +
                "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "'name' TEXT," +
                "'icon' TEXT)");
    }
}

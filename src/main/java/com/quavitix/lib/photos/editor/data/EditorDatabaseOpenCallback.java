/*
 * Tells Room's open helper how to create, drop and check the four editor tables, and forwards
 * lifecycle events to the callbacks registered on EditorDatabase_Impl. createAllTables builds a
 * new database, dropAllTables serves a destructive migration, and onValidateSchema compares the
 * expected layout with what SQLite reports. The column lists in createAllTables and
 * onValidateSchema describe the same schema and must change together, or validation reports a
 * mismatch. The version given to the constructor goes straight to the base class.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class EditorDatabaseOpenCallback extends RoomOpenHelper.Delegate {
    /**
     * Used to reach the callback list and to attach the opened database.
     */
    final EditorDatabase_Impl database;

    EditorDatabaseOpenCallback(EditorDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement do nothing when the table is already present. In all
        // four tables every INTEGER column is NOT NULL and every TEXT column is nullable, so
        // entities may receive null for any text field but never for a number or a flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `count` INTEGER NOT NULL, `iconUrl` TEXT, `netType` INTEGER NOT NULL, `downloadCount` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `payment` INTEGER NOT NULL, `versionCode` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`_id` INTEGER NOT NULL, `name` TEXT, `groupName` TEXT, `type` TEXT, `icon` TEXT, `iconUrl` TEXT, `highRes` TEXT, `highResUrl` TEXT, `localPath` TEXT, `netType` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `versionCode` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
        // INSERT OR REPLACE on a fixed id keeps this table at one row however often the method
        // runs. Room compares the stored value on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1eb683c5eb69950546cfda0fb6de1b03')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables, leaving room_master_table in place, and then tells
        // each callback that a destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `StickerGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `BackgroundGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `Background`");
        // A null list is skipped. The size is read once, so only that many entries are visited,
        // even though callbacks() is fetched again on each pass.
        if(database.callbacks() != null) {
            final int size = database.callbacks().size();
            for(int i = 0; i < size; ++i) {
                database.callbacks().get(i).onDestructiveMigration(_db);
            }
        }
    }

    /**
     * Only forwards the creation event to the registered callbacks, using the same null and size
     * handling as dropAllTables.
     */
    @Override
    protected void onCreate(SupportSQLiteDatabase _db) {
        if(database.callbacks() != null) {
            final int size = database.callbacks().size();
            for(int i = 0; i < size; ++i) {
                database.callbacks().get(i).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // Attaching comes before the loop so that EditorDatabase_Impl holds the opened database
        // before any callback's onOpen runs.
        database.attachDatabase(_db);
        if(database.callbacks() != null) {
            final int size = database.callbacks().size();
            for(int i = 0; i < size; ++i) {
                database.callbacks().get(i).onOpen(_db);
            }
        }
    }

    /**
     * No work is done before a migration.
     */
    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers left after a migration; none of the tables declared here is
        // an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    /**
     * Checks the tables in a fixed order and stops at the first mismatch, returning false with the
     * table and class name plus the expected and found descriptions. It reports success only when
     * all four tables match.
     */
    @Override
    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStickerGroup = new HashMap<String, TableInfo.Column>(11);
        // The arguments are name, type, notNull, primary-key position and default value. _id is
        // the only key column, at position 1, and the rest use 0. Each notNull flag must mirror
        // the NOT NULL clauses in createAllTables.
        _columnsStickerGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsStickerGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        _columnsStickerGroup.put("netType", new TableInfo.Column("netType", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("downloadCount", new TableInfo.Column("downloadCount", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("payment", new TableInfo.Column("payment", "INTEGER", true, 0, null, 1));
        _columnsStickerGroup.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        // No table declares foreign keys or indices, so these sets are empty here and for the
        // other three tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerGroup = new TableInfo("StickerGroup", _columnsStickerGroup, _foreignKeysStickerGroup, _indicesStickerGroup);
        // TableInfo.read describes the live table as SQLite reports it, and equals compares that
        // description with the one built above.
        final TableInfo _existingStickerGroup = TableInfo.read(_db, "StickerGroup");
        if(!_infoStickerGroup.equals(_existingStickerGroup)) {
            return new RoomOpenHelper.ValidationResult(false, "StickerGroup(com.quavitix.lib.photos.editor.sticker.StickerGroup).\n Expected:\n" + _infoStickerGroup + "\n Found:\n" + _existingStickerGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(12);
        _columnsSticker.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSticker.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSticker.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsSticker.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsSticker.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsSticker.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        _columnsSticker.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
        _columnsSticker.put("highResUrl", new TableInfo.Column("highResUrl", "TEXT", false, 0, null, 1));
        _columnsSticker.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsSticker.put("netType", new TableInfo.Column("netType", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        _columnsSticker.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSticker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSticker = new TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
        final TableInfo _existingSticker = TableInfo.read(_db, "Sticker");
        if(!_infoSticker.equals(_existingSticker)) {
            return new RoomOpenHelper.ValidationResult(false, "Sticker(com.quavitix.lib.photos.editor.sticker.Sticker).\n Expected:\n" + _infoSticker + "\n Found:\n" + _existingSticker);
        }
        final HashMap<String, TableInfo.Column> _columnsBackgroundGroup = new HashMap<String, TableInfo.Column>(3);
        _columnsBackgroundGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBackgroundGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBackgroundGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBackgroundGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBackgroundGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackgroundGroup = new TableInfo("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
        final TableInfo _existingBackgroundGroup = TableInfo.read(_db, "BackgroundGroup");
        if(!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
            return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.quavitix.lib.photos.editor.background.BackgroundGroup).\n Expected:\n" + _infoBackgroundGroup + "\n Found:\n" + _existingBackgroundGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsBackground = new HashMap<String, TableInfo.Column>(7);
        _columnsBackground.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBackground.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBackground.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsBackground.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
        _columnsBackground.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsBackground.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsBackground.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBackground = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBackground = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackground = new TableInfo("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
        final TableInfo _existingBackground = TableInfo.read(_db, "Background");
        if(!_infoBackground.equals(_existingBackground)) {
            return new RoomOpenHelper.ValidationResult(false, "Background(com.quavitix.lib.photos.editor.background.Background).\n Expected:\n" + _infoBackground + "\n Found:\n" + _existingBackground);
        }
        // Reached only after all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}

/*
 * Implements the editor Room database. It builds the SQLite open helper, registers the four tables
 * with the invalidation tracker, lazily creates the single DAO and empties every table on request.
 * callbacks() and attachDatabase() give package code access to protected RoomDatabase state.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {

    private volatile EditorDao editorDaoInstance;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper wraps the callback and is installed as the open helper's callback below,
        // so schema creation and upgrades run through it when the file is opened.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new EditorDatabaseOpenCallback(this, 2), "1eb683c5eb69950546cfda0fb6de1b03", "8c302a6fb1353e85c3ef969277316c73");
        final SupportSQLiteOpenHelper.Configuration.Builder _infoBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _infoBuilder.name(config.name);
        _infoBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _info = _infoBuilder.build();
        return config.sqliteOpenHelperFactory.create(_info);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are invalidated when any of these four tables changes. The empty maps mean
        // there are no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StickerGroup", "Sticker", "BackgroundGroup", "Background");
    }

    @Override
    public EditorDao editorDao() {
        // This is double-checked locking. The volatile read skips the lock once the DAO exists,
        // and the second check inside the lock stops two threads from each creating one.
        if (editorDaoInstance != null) {
            return editorDaoInstance;
        } else {
            synchronized (this) {
                if (editorDaoInstance == null) {
                    editorDaoInstance = new EditorDaoImpl(this);
                }
                return editorDaoInstance;
            }
        }
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `StickerGroup`");
            _db.execSQL("DELETE FROM `Sticker`");
            _db.execSQL("DELETE FROM `BackgroundGroup`");
            _db.execSQL("DELETE FROM `Background`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs in finally, even when a delete fails, and folds the write-ahead
            // log into the main file. VACUUM is skipped while a transaction is still open, because
            // SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /** The registered callbacks, for the open callback (mCallbacks is protected). */
    List<RoomDatabase.Callback> callbacks() {
        return mCallbacks;
    }

    /** Keeps the opened connection and starts tracking it, for the open callback. */
    void attachDatabase(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }
}

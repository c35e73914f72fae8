/*
 * Holds one process-wide Room database for the editor and hands out its DAO. The database file is
 * opened with the version 1 to 2 migration registered.
 */
package com.quavitix.lib.photos.editor.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.quavitix.lib.photos.editor.EditorLauncher;

public class EditorDatabaseProvider {
    private static final Migration
            MIGRATION_1_2 = new EditorMigration1To2(1, 2);

    private static EditorDatabaseProvider instance;

    private EditorDatabase database;

    private EditorDatabaseProvider(Context context) {
        // Using the application context keeps the database from holding on to whatever context the
        // caller passed.
        RoomDatabase.Builder<EditorDatabase> builder = Room.
                databaseBuilder(context.getApplicationContext(), EditorDatabase.class, "photo-editor-db");
        builder.addMigrations(MIGRATION_1_2);
        database = builder.build();
    }

    public static EditorDatabaseProvider getInstance(Context context) {
        // Only the first call's context is used. Later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            instance = new EditorDatabaseProvider(context);
        }
        return instance;
    }

    public EditorDao getDao() {
        if (database != null) {
            return database.editorDao();
        }
        // Fall back to the shared instance built from the application context
        return getInstance(EditorLauncher.appContext).getDao();
    }
}

/*
 * Room database type that exposes the editor DAO through one abstract accessor.
 */
package com.quavitix.lib.photos.editor.data;

import androidx.room.RoomDatabase;

public abstract class EditorDatabase extends RoomDatabase {

    public abstract EditorDao editorDao();
}

/*
 * Runs once when Room creates the database file: it flags the shared MediaDatabase as existing and
 * adds triggers that keep folder rows in step with inserts and deletes on video.
 */
package com.quavitix.video.mediadiscoverer.data.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class DatabaseCallback extends RoomDatabase.Callback {
  final Context context;

  DatabaseCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onCreate(@NonNull SupportSQLiteDatabase db) {
    super.onCreate(db);
    // postValue lets this flag be set from whichever thread opens the database.
    MediaDatabase.getInstance(context).setDatabaseExisting();
    db.execSQL("CREATE TRIGGER IF NOT EXISTS add_folder_video_count AFTER INSERT ON video BEGIN "
        + "UPDATE folder SET video_count = (SELECT video_count FROM folder "
        + "WHERE folder.folder_id = new.folder_id) + 1 WHERE folder.folder_id = new.folder_id;"
        + " END");
    // On delete, video_count is recounted, folder_cover becomes the thumbnail whose date_modified
    // equals the folder's newest, and any folder left with no videos is removed, so deleting a
    // folder's last video deletes the folder too.
    db.execSQL("CREATE TRIGGER IF NOT EXISTS reduce_folder_video_count AFTER DELETE ON video "
        + "BEGIN "
        + "UPDATE folder SET video_count = (SELECT count(*) FROM video "
        + "WHERE video.folder_id = folder.folder_id), folder_cover = "
        + "(SELECT video_thumbnail FROM video WHERE video.date_modified = "
        + "(SELECT max(video.date_modified) FROM video WHERE video.folder_id = folder.folder_id)) "
        + "WHERE folder.folder_id = old.folder_id; "
        + "DELETE FROM folder WHERE (SELECT count(*) FROM video "
        + "WHERE video.folder_id = folder.folder_id) < 1; END");
  }
}

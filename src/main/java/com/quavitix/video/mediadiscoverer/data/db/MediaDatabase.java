/*
 * Process-wide Room database named co_media, with four DAO accessors. getInstance builds it once
 * from the application context and registers DatabaseCallback and the 1→2 and 2→3 migrations.
 * databaseExists receives true in two cases: the file was already on disk when the instance was
 * built, or DatabaseCallback reports a fresh create.
 */
package com.quavitix.video.mediadiscoverer.data.db;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.quavitix.video.mediadiscoverer.data.db.dao.FolderDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.PrivateVideoDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.quavitix.video.mediadiscoverer.data.db.dao.VideoDao;

public abstract class MediaDatabase extends RoomDatabase {
  private final MutableLiveData<Boolean> databaseExists;
  private static final Migration migration1To2 = new Migration1To2(1, 2);
  private static final Migration migration2To3 = new Migration2To3(2, 3);

  private static MediaDatabase instance;

  public abstract FolderDao getFolderDao();

  public abstract VideoDao getVideoDao();

  public abstract PrivateVideoDao getPrivateVideoDao();

  public abstract RecycleBinDao getRecycleBinDao();

  /**
   * Double-checked locking: only the first caller builds the instance, and later calls return it
   * without taking the lock.
   */
  public static MediaDatabase getInstance(Context context) {
    if (instance == null) {
      synchronized (MediaDatabase.class) {
        if (instance == null) {
          // The application context is used so the singleton holds no short-lived context.
          instance = buildDatabase(context.getApplicationContext());
          instance.notifyIfExisting(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private static MediaDatabase buildDatabase(Context context) {
    Builder<MediaDatabase> builder = Room.databaseBuilder(context,
        MediaDatabase.class, "co_media");
    builder.addCallback(new DatabaseCallback(context));
    builder.addMigrations(migration1To2);
    // Room chains these migrations, so a version 1 file runs migration1To2 and then migration2To3
    // to reach version 3.
    builder.addMigrations(migration2To3);
    return builder.build();
  }

  {
    databaseExists = new MutableLiveData<>();
  }

  private void notifyIfExisting(Context context) {
    boolean alreadyExists = context.getDatabasePath("co_media").exists();
    if (alreadyExists) {
      setDatabaseExisting();
    }
  }

  final void setDatabaseExisting() {
    databaseExists.postValue(true);
  }
}

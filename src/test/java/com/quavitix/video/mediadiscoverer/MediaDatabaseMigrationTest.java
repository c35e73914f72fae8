/*
 * Builds a version-2 "co_media" file by hand, with folder, video and private tables plus one
 * folder and one video row. It then opens the file through MediaDatabase.getInstance so that Room
 * upgrades it. The test checks that the video survives, that its new recycle-bin path reads as
 * null, and that the recycle bin table exists and is empty.
 */
package com.quavitix.video.mediadiscoverer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseMigrationTest {
    /**
     * Shared by the video and private tables; only the video table adds the foreign key. Its 19
     * columns match the 19 values in the video insert below.
     */
    private static final String COLUMNS = "`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL";

    @Test
    public void version2FileIsMigratedAndKeepsItsVideos() throws Exception {
        // Without the reset, getInstance could return a database cached by an earlier test instead
        // of opening this file.
        Db.reset();
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("co_media");
        // A fresh Robolectric app may not have a databases directory yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)");
        old.execSQL("CREATE UNIQUE INDEX `index_folder_folder_path` ON `folder` (`folder_path`)");
        old.execSQL("CREATE TABLE `video` (" + COLUMNS + ", FOREIGN KEY(`folder_id`) REFERENCES `folder`(`folder_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        old.execSQL("CREATE UNIQUE INDEX `index_video_video_path` ON `video` (`video_path`)");
        old.execSQL("CREATE INDEX `index_video_video_title` ON `video` (`video_title`)");
        old.execSQL("CREATE INDEX `index_video_folder_id` ON `video` (`folder_id`)");
        old.execSQL("CREATE INDEX `index_video_folder_path` ON `video` (`folder_path`)");
        old.execSQL("CREATE TABLE `private` (" + COLUMNS + ")");
        old.execSQL("INSERT INTO folder VALUES (1, 5, 1, 'Movies', '/sd/Movies', NULL)");
        old.execSQL("INSERT INTO video VALUES (7, 1, 10, 5, 1000, 0, 0, 640, 360, 0, 0, 0, 0, 'old', NULL, '/sd/Movies/old.mp4', '/sd/Movies', NULL, 0)");
        // The version is stored as the file's user_version, and Room reads it as the starting
        // point for its migrations.
        old.setVersion(2);
        old.close();

        MediaDatabase db = MediaDatabase.getInstance(app);
        // The first query opens the database and runs the migration, off the main thread.
        List<VideoEntity> videos = Db.off(() -> db.getVideoDao().getAllVideos());

        assertEquals(1, videos.size());
        assertEquals("/sd/Movies/old.mp4", videos.get(0).getPath());
        assertNull(videos.get(0).getRecycleBinPath());
        // getAll returns LiveData, so the result is awaited. The query only succeeds if the
        // migration created the recycle bin table.
        assertEquals(0, (int) Db.await(db.getRecycleBinDao().getAll()).size());
    }
}

/*
 * Tests MediaScanner against the fake MediaStore rows. Each test resets the singletons and
 * installs an empty provider, adds rows with files on disk, and awaits scanVideos(), whose
 * LiveData must report true. It then reads the resulting video and folder tables through Db.off.
 */
package com.quavitix.video.mediadiscoverer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.repository.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

    @Before
    public void setUp() throws Exception {
        Db.reset();
        MediaStoreRows.install();
    }

    @Test
    public void scanFillsFolderAndVideoTablesWithCountsPerFolder() throws Exception {
        // Arguments are folder, file name, title, size, modified time and duration in ms.
        MediaStoreRows.add("Movies", "a.mp4", "a", 100, 10, 1000);
        MediaStoreRows.add("Movies", "b.mp4", "b", 200, 20, 2000);
        MediaStoreRows.add("DCIM/Clips", "c.mp4", "", 300, 30, 3000);
        Application app = RuntimeEnvironment.getApplication();
        MediaDatabase db = MediaDatabase.getInstance(app);

        assertTrue(Db.await(MediaScanner.getInstance(app, db).scanVideos()));

        List<VideoEntity> videos = Db.off(() -> db.getVideoDao().getAllVideos());
        assertEquals(3, videos.size());
        Map<String, Integer> counts = new HashMap<>();
        for (FolderEntity f : Db.off(() -> db.getFolderDao().getAllFolders())) {
            counts.put(f.getFolderName(), f.getVideoCount());
        }
        assertEquals(Integer.valueOf(2), counts.get("Movies"));
        // The folder name is the last path segment: "DCIM/Clips" becomes "Clips".
        assertEquals(Integer.valueOf(1), counts.get("Clips"));
        // an empty MediaStore title falls back to the file name
        assertTrue(videos.stream().anyMatch(v -> "c.mp4".equals(v.getTitle())));
    }

    @Test
    public void rescanDropsRowsWhoseFileIsGone() throws Exception {
        MediaStoreRows.add("Movies", "a.mp4", "a", 100, 10, 1000);
        MediaStoreRows.add("Gone", "g.mp4", "g", 100, 10, 1000);
        Application app = RuntimeEnvironment.getApplication();
        MediaDatabase db = MediaDatabase.getInstance(app);
        MediaScanner scanner = MediaScanner.getInstance(app, db);
        assertTrue(Db.await(scanner.scanVideos()));

        // Row index 1 is the "Gone" entry, and element 7 is its file path. After its file is
        // deleted, the rescan drops that video, and its folder as well, leaving one of each.
        new java.io.File(MediaStoreRows.ROWS.get(1)[7].toString()).delete();
        assertTrue(Db.await(scanner.scanVideos()));

        List<VideoEntity> videos = Db.off(() -> db.getVideoDao().getAllVideos());
        assertEquals(1, videos.size());
        assertEquals(1, Db.off(() -> db.getFolderDao().getAllFolders()).size());
    }

    @Test
    public void scanWritesThumbnailFromTheFrameAtThreeSecondsAndGivesUpAfterThreeFailures() throws Exception {
        java.io.File clip = MediaStoreRows.add("Movies", "long.mp4", "long", 100, 10, 6000);
        java.io.File broken = MediaStoreRows.add("Movies", "broken.mp4", "broken", 100, 10, 0);
        // A frame is registered at 3,000,000 µs, which is 3 s, for the 6 s clip. The broken file
        // is set to throw whenever its data source is used.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 3000 * 1000,
                android.graphics.Bitmap.createBitmap(640, 360, android.graphics.Bitmap.Config.ARGB_8888));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addException(
                org.robolectric.shadows.util.DataSource.toDataSource(broken.getPath()), new IllegalArgumentException("unreadable"));
        Application app = RuntimeEnvironment.getApplication();
        MediaDatabase db = MediaDatabase.getInstance(app);
        MediaScanner scanner = MediaScanner.getInstance(app, db);

        // Five scans with 300 ms pauses give thumbnail work time to finish after each scan
        // reports. The broken clip's error count must stop at 3 even though it is scanned 5 times.
        for (int scan = 0; scan < 5; scan++) {
            assertTrue(Db.await(scanner.scanVideos()));
            Thread.sleep(300);
        }

        Map<String, VideoEntity> byTitle = new HashMap<>();
        for (VideoEntity v : Db.off(() -> db.getVideoDao().getAllVideos())) byTitle.put(v.getTitle(), v);
        VideoEntity thumbed = byTitle.get("long");
        // Thumbnails are expected under the app's external pictures directory, at
        // "thumbnail/<video id>".
        java.io.File expected = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "thumbnail/" + thumbed.getId());
        assertEquals(expected.getPath(), thumbed.getThumbnail());
        assertTrue(expected.length() > 0);
        assertEquals(3, byTitle.get("broken").getThumbnailErrorCount());
    }
}

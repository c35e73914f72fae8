/*
 * Robolectric tests that drive the library through a VideoViewModel built by its Factory, over a
 * media library installed by MediaStoreRows. Each test starts after setUp's reload has finished.
 * It then checks both the files on disk and the rows read back through the video DAO, so a break
 * in either the file move or the database update shows up. ScanCallbackShadow is installed because
 * rename waits on the media scanner's answers. The recycle bin is read and emptied through the
 * MediaRepository instance instead of the view model.
 */
package com.quavitix.video.mediadiscoverer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.repository.MediaRepository;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The library jobs as the screens start them: through VideoViewModel (and MediaRepository for the bin). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCallbackShadow.class)
public class VideoLibraryTest {
    private Application app;
    private MediaDatabase db;
    private VideoViewModel viewModel;
    /**
     * The library file titled alpha, as returned by installLibrary; the rename, bin and hide tests
     * check its path before and after each step.
     */
    private File clipA;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        clipA = MediaStoreRows.installLibrary();
        app = RuntimeEnvironment.getApplication();
        db = MediaDatabase.getInstance(app);
        viewModel = new VideoViewModel.Factory(app).create(VideoViewModel.class);
        // Every test reads the rows this reload produces, so setup goes on only once the
        // refreshing value comes out true.
        viewModel.reload();
        assertTrue(Db.await(viewModel.getRefreshing()));
    }

    private List<String> titles(List<? extends VideoEntity> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoEntity v : videos) titles.add(v.getTitle());
        return titles;
    }

    /**
     * Looks up a row by title in a fresh read of all videos and returns null when none matches,
     * which the bin and hide tests use to show that a row is gone.
     */
    private VideoEntity video(String title) throws Exception {
        for (VideoEntity v : Db.off(() -> db.getVideoDao().getAllVideos())) {
            if (title.equals(v.getTitle())) return v;
        }
        return null;
    }

    @Test
    public void allVideosListIsSortedByEachSortKey() throws Exception {
        // Each case is a sort key followed by the three titles in the order that key must give;
        // the key also serves as the assertion message.
        String[][] cases = {
                {"video_title asc", "alpha", "beta", "gamma"},
                {"video_title desc", "gamma", "beta", "alpha"},
                {"video_size desc", "alpha", "gamma", "beta"},
                {"video_duration asc", "alpha", "gamma", "beta"},
                {"date_modified desc", "beta", "alpha", "gamma"},
        };
        for (String[] c : cases) {
            viewModel.setSortOrder(c[0]);
            List<VideoEntity> sorted = null;
            // The sorted list can lag behind setSortOrder, so this polls up to 50 times, 20 ms
            // apart with the main looper idled, and stops at the first list in the expected order;
            // otherwise the assert reports the last list seen.
            for (int i = 0; i < 50; i++) {
                sorted = Db.await(viewModel.getSortedVideos());
                if (sorted != null && titles(sorted).equals(List.of(c[1], c[2], c[3]))) break;
                Thread.sleep(20);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            assertEquals(c[0], List.of(c[1], c[2], c[3]), titles(sorted));
        }
    }

    @Test
    public void folderShowsItsVideosAndSearchFindsByTitle() throws Exception {
        // Folder rows are found by directory path, so alpha's parent gives the folder holding
        // alpha and beta.
        FolderEntity movies = Db.off(() -> db.getFolderDao().getFolderByPath(clipA.getParent()));
        viewModel.setFolderFilter(movies.getId(), "video_title asc");
        assertEquals(List.of("alpha", "beta"), titles(Db.await(viewModel.getFolderVideos())));

        // The search text is matched against titles: amm occurs in gamma but not in alpha or beta.
        viewModel.setVideoSort("amm", "date_modified desc");
        assertEquals(List.of("gamma"), titles(Db.await(viewModel.getVideosByOrder())));
    }

    @Test
    public void renameChangesTheFileAndTheRow() throws Exception {
        // Renaming to omega keeps the .mp4 extension and the parent folder, and the row's path
        // follows the file.
        assertTrue(Db.await(viewModel.updateVideoPath(video("alpha"), "omega")));

        File renamed = new File(clipA.getParentFile(), "omega.mp4");
        assertTrue(renamed.exists());
        assertFalse(clipA.exists());
        VideoEntity row = video("omega");
        assertEquals(renamed.getPath(), row.getPath());
        // the extension stays, whatever name is typed
        assertFalse(Db.await(viewModel.updateVideoPath(video("beta"), "omega")));
    }

    @Test
    public void recycleBinMovesRestoresAndPurges() throws Exception {
        // Binning moves the file, under its own name, into a hidden folder under external storage
        // and drops its video row.
        assertTrue(Db.await(viewModel.removeVideos(Collections.singletonList(video("alpha")))));

        File bin = new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + "/.nomedia/video/recycleBin");
        assertTrue(new File(bin, "alpha.mp4").exists());
        assertFalse(clipA.exists());
        assertEquals(null, video("alpha"));
        MediaRepository repository = MediaRepository.getInstance(app);
        List<RecycleBinEntity> binned = Db.await(repository.getRecycleBinEntities());
        assertEquals(1, binned.size());

        // Restoring takes the bin entries as read and puts both the file and its row back at the
        // old path.
        assertTrue(Db.await(repository.restoreFromRecycleBin(binned)));
        assertTrue(clipA.exists());
        assertEquals(clipA.getPath(), video("alpha").getPath());

        // Binned again and then purged: after deleteFromRecycleBin neither the bin copy nor the
        // file at the old path exists.
        assertTrue(Db.await(viewModel.removeVideos(Collections.singletonList(video("alpha")))));
        List<RecycleBinEntity> again = Db.await(repository.getRecycleBinEntities());
        assertTrue(Db.await(repository.deleteFromRecycleBin(again)));
        assertFalse(new File(bin, "alpha.mp4").exists());
        assertFalse(clipA.exists());
    }

    @Test
    public void hideWritesConfigAndMoveOutRestoresTheFile() throws Exception {
        // Hiding moves the file out of the library, deletes its row and records its old path in
        // the .config file under VPrivate/common.
        assertTrue(Db.await(viewModel.setVideoPrivate(video("alpha"), true)));

        File common = new File(Environment.getExternalStorageDirectory(), "VPrivate/common");
        String config = new String(Files.readAllBytes(new File(common, ".config").toPath()), StandardCharsets.UTF_8);
        assertTrue(config, config.contains(clipA.getPath()));
        assertFalse(clipA.exists());
        assertEquals(null, video("alpha"));
        viewModel.setPrivateSort("date_modified desc");
        List<PrivateVideoEntity> hidden = Db.await(viewModel.getPrivateVideos());
        assertEquals(1, hidden.size());
        assertTrue(new File(hidden.get(0).getPrivatePath()).exists());

        // Moving out takes the private row itself, puts the file and row back at the old path and
        // removes that path from .config.
        assertTrue(Db.await(viewModel.setVideoPrivate(hidden.get(0), false)));
        assertTrue(clipA.exists());
        assertEquals(clipA.getPath(), video("alpha").getPath());
        config = new String(Files.readAllBytes(new File(common, ".config").toPath()), StandardCharsets.UTF_8);
        assertFalse(config, config.contains(clipA.getPath()));
    }
}

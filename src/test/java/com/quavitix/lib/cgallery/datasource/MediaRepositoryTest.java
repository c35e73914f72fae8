/*
 * Drives MediaRepository end to end against FakeMediaStore, registered under the media authority,
 * then checks the Room rows, the files on disk, the classifiers and the paged data sources.
 * bootAndScan clears the two singletons and seeds two images and a video in two buckets. It then
 * prepares the storage folders, initializes the repository, and waits for the synchronizer and the
 * three classifiers to go idle. Repository actions finish in the background, so tests poll with
 * await and run DAO calls on a separate thread through io. Each item-moving test checks both the
 * row flags and where the file ends up.
 */
package com.quavitix.lib.cgallery.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.quavitix.lib.cgallery.classifier.AlbumClassifier;
import com.quavitix.lib.cgallery.classifier.MediaClassifier;
import com.quavitix.lib.cgallery.classifier.TimeLineClassifier;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;
import com.quavitix.lib.cgallery.datas.sync.MediaSynchronizer;
import com.quavitix.lib.cgallery.util.StoragePaths;

import androidx.paging.PositionalDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The gallery's data jobs, called on MediaRepository the way the gallery screens call them. */
@RunWith(RobolectricTestRunner.class)
public class MediaRepositoryTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Captured once per test instance, so seeded dates and the later cutoffs are measured from the
     * same instant.
     */
    private final long now = System.currentTimeMillis();
    private File camera, other;
    private MediaRepository repository;
    private MediaDao dao;
    private FakeMediaStore store;

    @Before
    public void bootAndScan() throws Exception {
        // Both singletons are nulled so that getInstance below builds fresh objects for this
        // test's provider.
        resetSingleton(MediaRepository.class, "instance");
        resetSingleton(MediaStoreSync.class, "INSTANCE");
        Application app = RuntimeEnvironment.getApplication();
        // Registering under the authority media makes the MediaStore content URIs resolve to this
        // fake.
        store = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        other = new File(root, "Pictures/Other");
        // a.jpg is in bucket 1 (Camera) and taken now. b.jpg is in bucket 2, three days old. c.mp4
        // is in bucket 1, one second old. That gives two timeline groups and two albums, with
        // Camera holding one image and one video.
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, camera, "a.jpg", "image/jpeg", 1, now);
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other, "b.jpg", "image/jpeg", 2, now - 3 * DAY);
        store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, camera, "c.mp4", "video/mp4", 1, now - 1000);

        // Runs before the repository is set up; the boot test later expects privateDir and
        // recyclerBinDir to exist as folders.
        StoragePaths.prepareStorageDirs(app, null);
        repository = MediaRepository.getInstance();
        repository.init(app);
        repository.initialize();
        // Each loader is awaited in turn, so tests start only after the scan and all three
        // classifications have settled.
        repository.getLoader(MediaSynchronizer.class).waitUntilIdle();
        repository.getLoader(TimeLineClassifier.class).waitUntilIdle();
        repository.getLoader(AlbumClassifier.class).waitUntilIdle();
        repository.getLoader(MediaClassifier.class).waitUntilIdle();
        dao = repository.getDataSource();
    }

    private static void resetSingleton(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the instance argument of set is ignored, so null works as the target.
        field.set(null, null);
    }

    private static <T> T io(Callable<T> call) throws Exception {
        // Uses a new single-thread executor for each call. get blocks until the call returns and
        // rethrows its failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, 20 ms apart (about 10 seconds), then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) Thread.sleep(20);
        assertTrue(condition.call());
    }

    private ImageItem image(String name) {
        // Takes the item from the classifier's loaded images and throws AssertionError with the
        // name when none matches.
        for (MediaItem item : repository.getLoader(MediaClassifier.class).getImageItems()) {
            if (item.getDisplayName().equals(name)) return (ImageItem) item;
        }
        throw new AssertionError(name);
    }

    @Test
    public void bootMakesFoldersAndScanMirrorsStoreIntoDbAndClassifiers() throws Exception {
        assertTrue(new File(StoragePaths.privateDir).isDirectory());
        assertTrue(new File(StoragePaths.recyclerBinDir).isDirectory());
        assertEquals(2, io(dao::getImageItems).size());
        assertEquals("c.mp4", io(dao::getVideoItems).get(0).getDisplayName());
        assertEquals(3, repository.getLoader(MediaClassifier.class).getMediaItems().size());
        // a.jpg and c.mp4 fall in one group, and b.jpg, three days older, falls in another.
        assertEquals(2, repository.getLoader(TimeLineClassifier.class).getGroupCount());
        List<AlbumItem> albums = repository.getLoader(AlbumClassifier.class).getAlbums();
        assertEquals(2, albums.size());
        // Albums are looked up by bucket id; 1 is the Camera folder.
        AlbumItem cameraAlbum = repository.getLoader(AlbumClassifier.class).getAlbum(1);
        assertEquals(1, cameraAlbum.getImageCount());
        assertEquals(1, cameraAlbum.getVideoCount());
    }

    private static <T> List<T> firstPage(androidx.paging.DataSource<Integer, T> source) {
        List<List<T>> page = new java.util.ArrayList<>();
        ((PositionalDataSource<T>) source).loadInitial(new PositionalDataSource.LoadInitialParams(0, 20, 20, false),
                new PositionalDataSource.LoadInitialCallback<T>() {
                    @Override public void onResult(List<T> data, int position, int totalCount) { page.add(data); }
                    @Override public void onResult(List<T> data, int position) { page.add(data); }
                });
        return page.get(0);
    }

    @Test
    public void pagesHoldMediaAlbumsAndTimelineWithHeaders() {
        // Factory(0) yields all three items and Factory(2) yields one. The timeline's 5 is three
        // items plus two day headers.
        assertEquals(3, firstPage(new SortedMediaSource.Factory(0).create()).size());
        assertEquals(1, firstPage(new SortedMediaSource.Factory(2).create()).size());
        assertEquals(2, firstPage(new AlbumDataSource.AlbumDataSourceFactory(0).create()).size());
        assertEquals(5, firstPage(new TimeLineDayDataSource.TimeLineDayDataSourceFactory<>().create()).size());
    }

    @Test
    public void restartReplaysStoredRowsIntoClassifiers() throws Exception {
        // Only MediaClassifier is awaited here, not the synchronizer, and the test expects all
        // three items to come from rows stored by the first boot.
        resetSingleton(MediaRepository.class, "instance");
        resetSingleton(MediaStoreSync.class, "INSTANCE");
        MediaRepository restarted = MediaRepository.getInstance();
        restarted.init(RuntimeEnvironment.getApplication());
        restarted.initialize();
        restarted.getLoader(MediaClassifier.class).waitUntilIdle();
        assertEquals(3, restarted.getLoader(MediaClassifier.class).getMediaItems().size());
    }

    @Test
    public void scannedNewFileIsQueuedIntoDb() throws Exception {
        File file = store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, camera, "d.jpg", "image/jpeg", 1, now + 1000);
        // The id 4 in the URI matches the fake store's counter after three adds, so it names the
        // row just added.
        repository.onScanCompleted(file.getPath(), android.net.Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "4"));
        // The row must reach the database first, then the fourth item must reach the classifier.
        await(() -> io(() -> dao.findImageByPath("d.jpg")) != null);
        await(() -> repository.getLoader(MediaClassifier.class).getMediaItems().size() == 4);
    }

    @Test
    public void moveToBinThenRestoreBringsFileAndRowBack() throws Exception {
        ImageItem item = image("a.jpg");
        // deleteItems sends the item to the bin. The row becomes trashed, the file leaves Camera,
        // and a file exists at the row's trash path.
        repository.deleteItems(item);
        await(() -> {
            ImageItem row = io(() -> dao.findImageById(item.getId()));
            return row != null && row.isTrashed();
        });
        assertFalse(new File(camera, "a.jpg").exists());
        assertTrue(new File(io(() -> dao.findImageById(item.getId())).getTrashPath()).exists());
        // With a cutoff one day back, the freshly trashed row counts as kept in the bin.
        assertEquals(1, io(() -> dao.getImagesByAlbum(now - DAY)).size());

        // addItems with the trashed row brings it back: the file is in Camera again and the bin
        // list is empty.
        repository.addItems(java.util.Collections.singletonList(io(() -> dao.findImageById(item.getId()))));
        await(() -> {
            ImageItem row = io(() -> dao.findImageByPath("a.jpg"));
            return row != null && !row.isTrashed();
        });
        assertTrue(new File(camera, "a.jpg").exists());
        assertEquals(0, io(() -> dao.getImagesByAlbum(now - DAY)).size());
    }

    @Test
    public void hideMovesFileToPrivateFolder() throws Exception {
        ImageItem item = image("b.jpg");
        // restoreItems is the call that moves b.jpg into the private folder. The row gets the
        // private flag, and getAllImagesSorted then returns it.
        repository.restoreItems(item);
        await(() -> {
            ImageItem row = io(() -> dao.findImageById(item.getId()));
            return row != null && row.isInPrivateFolder();
        });
        assertEquals(1, io(dao::getAllImagesSorted).size());
        assertTrue(new File(io(() -> dao.findImageById(item.getId())).getPrivatePath()).exists());
        assertFalse(new File(other, "b.jpg").exists());
    }

    @Test
    public void favouriteIsPersisted() throws Exception {
        ImageItem item = image("a.jpg");
        // The flag is changed on the object before keepItems is called; getAllImages then returns
        // a.jpg.
        item.setSelected(true);
        repository.keepItems(item);
        await(() -> {
            ImageItem row = io(() -> dao.findImageById(item.getId()));
            return row != null && row.isSelected();
        });
        assertEquals("a.jpg", io(dao::getAllImages).get(0).getDisplayName());
    }

    @Test
    public void copyToAlbumMakesFileInAlbumFolder() throws Exception {
        AlbumItem otherAlbum = repository.getLoader(AlbumClassifier.class).getAlbum(2);
        // addToAlbum copies the file: it appears in bucket 2's folder and the source file stays in
        // Camera.
        repository.addToAlbum(otherAlbum, image("a.jpg"));
        await(() -> new File(other, "a.jpg").exists());
        assertTrue(new File(camera, "a.jpg").exists());
    }

    @Test
    public void moveToAlbumLeavesNoCopyBehind() throws Exception {
        // removeFromAlbum moves the file into album 2's folder. removeFromAlbumNamed moves it into
        // a folder of that name under picturesDir.
        repository.removeFromAlbum(repository.getLoader(AlbumClassifier.class).getAlbum(2), image("a.jpg"));
        await(() -> new File(other, "a.jpg").exists() && !new File(camera, "a.jpg").exists());
        repository.removeFromAlbumNamed("Trip", image("b.jpg"));
        await(() -> new File(StoragePaths.picturesDir, "Trip/b.jpg").exists() && !new File(other, "b.jpg").exists());
    }

    @Test
    public void orphanFileInBinIsRecoveredIntoDb() throws Exception {
        new File(StoragePaths.recyclerBinDir, "lost.mp4").createNewFile();
        // Runs main-looper tasks due within the next three seconds of simulated time; the unknown
        // bin file then shows up as a trashed video row.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        await(() -> io(() -> dao.findVideoByPath("lost.mp4")) != null);
        assertTrue(io(() -> dao.findVideoByPath("lost.mp4")).isTrashed());
    }

    @Test
    public void purgeRemovesOnlyBinRowsOlderThan15Days() throws Exception {
        ImageItem old = io(() -> dao.findImageByPath("a.jpg"));
        old.setTrashed(true);
        // 20 days old, past the 15-day limit; the other row, 2 days old, stays inside it.
        old.setTrashedTime(now - 20 * DAY);
        ImageItem recent = io(() -> dao.findImageByPath("b.jpg"));
        recent.setTrashed(true);
        recent.setTrashedTime(now - 2 * DAY);
        io(() -> { dao.updateImage(old); dao.updateImage(recent); return null; });

        // ClearTimer runs directly on the DAO. The 20-day row is deleted and the 2-day row is the
        // one left with a 15-day cutoff.
        new ClearTimer(dao).start();

        await(() -> io(() -> dao.findImageById(old.getId())) == null);
        assertEquals(recent.getId(), io(() -> dao.getImagesByAlbum(now - 15 * DAY)).get(0).getId());
    }
}

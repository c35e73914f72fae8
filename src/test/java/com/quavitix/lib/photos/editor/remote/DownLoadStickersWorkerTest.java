/*
 * Robolectric tests of DownLoadStickersWorker against a local MockWebServer. setUp gives each test
 * a fresh editor database, clears the worker's static listeners, points the download base URL at
 * the server and starts a new WorkManager. Each test stores a group of two disabled stickers,
 * registers a listener for the group, enqueues the download and waits for the listener's outcome
 * before checking the requests the server saw, the files written and the stored rows. The server
 * answers its queued responses in order, one per request.
 */
package com.quavitix.lib.photos.editor.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.quavitix.lib.photos.editor.EditorLauncher;
import com.quavitix.lib.photos.editor.data.EditorDao;
import com.quavitix.lib.photos.editor.PhotoEditorActivityTest;
import com.quavitix.lib.photos.editor.data.EditorDatabaseProvider;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** An online sticker group downloads through WorkManager and OkHttp from the URL the setting names. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadStickersWorkerTest {
    /**
     * One server per test instance; tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhotoEditorActivityTest.newEditorDatabase();
        // The listeners field is static, so it is cleared to drop listeners registered by earlier
        // tests; the null receiver in set works because the field is static.
        Field listeners = DownLoadStickersWorker.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        listeners.set(null, null);
        serve(app, server);
        startWorkManager(app);
    }

    /** Starts the server, points the setting at it and reports a validated connection, which the CONNECTED constraint asks for. */
    public static void serve(Application app, MockWebServer server) throws java.io.IOException {
        server.start();
        // The trailing slash makes a sticker's "online/a.png" resolve to
        // "/photoeditorlib/online/a.png", the path the first test expects.
        System.setProperty(DownLoadStickersWorker.BASE_URL_PROPERTY, server.url("/photoeditorlib/").toString());
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaching the capabilities to the active network lets the worker's connectivity
        // constraint see an online, validated network.
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A new WorkManager that runs its work on one thread. */
    public static void startWorkManager(Application app) {
        // Clearing the delegate lets initialize run again in the same process, since WorkManager
        // refuses a second initialization while an instance exists.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the property so later tests do not reach this closed server.
        System.clearProperty(DownLoadStickersWorker.BASE_URL_PROPERTY);
        server.shutdown();
    }

    private static <T> T offMain(java.util.function.Supplier<T> call) throws Exception {
        // Runs the call on a new thread and waits at most 10 seconds; a timeout or an exception in
        // the call fails the test. Database calls go through here so none run on the test thread.
        return CompletableFuture.supplyAsync(call, Executors.newSingleThreadExecutor()).get(10, TimeUnit.SECONDS);
    }

    /** Group "online" of two stickers, none on the device yet; state holds the total. */
    private EditorDao storeOnlineGroup(String secondName) throws Exception {
        EditorDao dao = EditorDatabaseProvider.getInstance(app).getDao();
        return offMain(() -> {
            StickerGroup group = new StickerGroup(7, "online", 1);
            group.setState(2);
            Sticker a = new Sticker(71, "a.png", "online", "bitmap", 1);
            a.setHighResUrl("online/a.png");
            // Both stickers start disabled, so their enabled flags afterwards show which downloads
            // completed.
            a.setEnabled(false);
            Sticker b = new Sticker(72, secondName, "online", "bitmap", 1);
            b.setHighResUrl("online/b.png");
            b.setEnabled(false);
            dao.insertStickerGroups(Arrays.asList(group));
            dao.insertStickers(Arrays.asList(a, b));
            return dao;
        });
    }

    /** Completes with "ok" or the error message the worker reports. */
    private static CompletableFuture<String> listen() {
        CompletableFuture<String> done = new CompletableFuture<>();
        // Registration is by group id, so only the "online" download reports here; progress calls
        // are ignored.
        DownLoadStickersWorker.registerListener("online", new ProgressListener() {
            @Override public void onProgress(int progress, String groupId) { }
            @Override public void onComplete(String path) { done.complete("ok"); }
            @Override public void onError(String message) { done.complete(message); }
        });
        return done;
    }

    private StickerGroup awaitGroup(EditorDao dao, CompletableFuture<String> done) throws Exception {
        // Idles the main looper up to 200 times, 25 ms apart (about 5 seconds), so work posted to
        // it can run.
        for (int i = 0; i < 200 && !done.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Throws a TimeoutException when the listener never reported, failing the test rather than
        // reading an unfinished group.
        done.get(1, TimeUnit.SECONDS);
        return offMain(() -> dao.getStickerGroup("online"));
    }

    @Test
    public void downloadStoresServedFilesAndEnablesTheGroup() throws Exception {
        byte[] first = {1, 2, 3, 4};
        byte[] second = {9, 8, 7};
        // Responses go out in request order, so a.png receives the four bytes and b.png the three.
        server.enqueue(new MockResponse().setBody(new Buffer().write(first)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(second)));
        EditorDao dao = storeOnlineGroup("b.png");
        CompletableFuture<String> done = listen();

        DownLoadStickersWorker.enqueue(app, "online");

        StickerGroup group = awaitGroup(dao, done);
        // takeRequest returns requests in arrival order; each path joins the base URL with the
        // sticker's high-res URL.
        assertEquals("/photoeditorlib/online/a.png", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("/photoeditorlib/online/b.png", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        File dir = new File(EditorLauncher.getPhotoDirectory(app) + "/sticker/online");
        assertArrayEquals(first, Files.readAllBytes(new File(dir, "a.png").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(dir, "b.png").toPath()));
        // A complete download makes the group visible, keeps its count at 2, enables both stickers
        // and points each at its file in the group folder.
        assertTrue(group.isVisible());
        assertEquals(2, group.getCount());
        List<Sticker> stickers = offMain(() -> dao.getStickers("online"));
        assertTrue(stickers.get(0).isEnabled() && stickers.get(1).isEnabled());
        assertEquals(new File(dir, "b.png").getPath(), stickers.get(1).getLocalPath());
    }

    @Test
    public void anErrorPageIsReportedAndNotStoredAsASticker() throws Exception {
        // The 404 answers the first request, for a.png.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        EditorDao dao = storeOnlineGroup("b.png");
        CompletableFuture<String> done = listen();

        DownLoadStickersWorker.enqueue(app, "online");

        StickerGroup group = awaitGroup(dao, done);
        // The listener's message carries the response code.
        assertEquals("Unexpected response code: 404", done.get());
        assertFalse(group.isVisible());
        assertFalse(new File(EditorLauncher.getPhotoDirectory(app) + "/sticker/online/a.png").exists());
        assertFalse(offMain(() -> dao.getStickers("online")).get(0).isEnabled());
    }

    @Test
    public void aStickerNameLeavingTheGroupFolderStopsTheDownload() throws Exception {
        // Both stickers could be answered by the server, so the failure comes from the second
        // sticker's name.
        server.enqueue(new MockResponse().setBody("x"));
        server.enqueue(new MockResponse().setBody("y"));
        EditorDao dao = storeOnlineGroup("../escape.png");
        CompletableFuture<String> done = listen();

        DownLoadStickersWorker.enqueue(app, "online");

        StickerGroup group = awaitGroup(dao, done);
        assertEquals("Invalid sticker name: ../escape.png", done.get());
        assertFalse(group.isVisible());
        // "../escape.png" inside sticker/online would resolve to sticker/escape.png, one level up,
        // and that file must not exist.
        assertFalse(new File(EditorLauncher.getPhotoDirectory(app) + "/sticker/escape.png").exists());
        // The sticker with that name stays disabled.
        assertFalse(offMain(() -> dao.getStickers("online")).get(1).isEnabled());
    }
}

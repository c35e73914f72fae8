/*
 * Checks that sticker and background groups parsed from the assets can be written into the
 * editor's Room database and read back, through the DAO or through raw SQL. Each test clears the
 * provider's static instance before and after it runs, so getInstance builds a database on that
 * test's own Robolectric application. The loader callbacks do the inserts and then complete a
 * future, which the test thread waits on for up to 10 s. Only after that does the test query, and
 * its DAO reads run on a worker thread because Room rejects main-thread access.
 */
package com.quavitix.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundLoader;
import com.quavitix.lib.photos.editor.data.EditorDao;
import com.quavitix.lib.photos.editor.data.EditorDatabaseProvider;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;
import com.quavitix.lib.photos.editor.sticker.StickerLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** First run: the sticker and background lists in assets are parsed and stored in the editor's Room DB. */
@RunWith(RobolectricTestRunner.class)
public class EditorDataTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a fresh Application, so it is fetched here and not kept in a
        // static.
        app = RuntimeEnvironment.getApplication();
        // Clearing first stops a database built on an earlier test's application from being handed
        // to this test.
        resetProvider();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing again afterwards leaves no instance bound to this test's application for the
        // next test to pick up.
        resetProvider();
    }

    /** The provider is a process-wide singleton; each test gets one on its own application. */
    static void resetProvider() throws Exception {
        // The private static field is reached by its name "instance"; if that field is renamed,
        // this throws NoSuchFieldException and every test here fails in setUp.
        Field f = EditorDatabaseProvider.class.getDeclaredField("instance");
        f.setAccessible(true);
        // A null receiver is what sets a static field; the next getInstance call then builds the
        // database anew.
        f.set(null, null);
    }

    /** Room refuses the main thread; DAO calls run on a worker thread. */
    static <T> T offMain(java.util.function.Supplier<T> call) throws Exception {
        // The 10 s timeout turns a hung query into a TimeoutException instead of a stuck run; an
        // exception thrown by the supplier comes back wrapped in an ExecutionException.
        return CompletableFuture.supplyAsync(call, Executors.newSingleThreadExecutor()).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void stickerGroupsFromAssetsAreStoredAndReadBack() throws Exception {
        // The future carries the parsed groups out of the loader's callback, and waiting on it
        // means every insert in the callback has already run.
        CompletableFuture<List<StickerGroup>> parsed = new CompletableFuture<>();
        // as the editor's onLoaded2 does: groups, then each group's stickers
        new StickerLoader(app, groups -> {
            EditorDao dao = EditorDatabaseProvider.getInstance(app).getDao();
            dao.insertStickerGroups(groups);
            for (StickerGroup group : groups) {
                dao.insertStickers(group.getStickers());
            }
            // Completing only after the loop means a caller of get never sees the groups before
            // their stickers are stored.
            parsed.complete(groups);
        }).startLoading();
        // The test assets are expected to hold exactly two sticker groups, so adding or removing a
        // group folder changes this count.
        assertEquals(2, parsed.get(10, TimeUnit.SECONDS).size());

        EditorDao dao = EditorDatabaseProvider.getInstance(app).getDao();
        // The lookup is by group name; the expected path shows that a sticker is stored as an
        // asset Uri built from its group folder and file name.
        List<Sticker> emoji = offMain(() -> dao.getStickers("emoji"));
        assertEquals(2, emoji.size());
        // Index 0 being smile.png relies on the order in which the DAO query returns the rows.
        assertEquals("file:///android_asset/stickers/emoji/smile.png", emoji.get(0).getPath());
        StickerGroup shapes = offMain(() -> dao.getStickerGroup("shapes"));
        // The id and icon are read from the stored row, so they check that these group fields
        // survive the insert.
        assertEquals(2, shapes.getId());
        assertEquals("icon.png", shapes.getIcon());
        // An unknown group name gives null, not an exception.
        assertNull(offMain(() -> dao.getStickerGroup("missing")));
    }

    @Test
    public void backgroundGroupsFromAssetsAreStored() throws Exception {
        CompletableFuture<List<BackgroundGroup>> parsed = new CompletableFuture<>();
        // The callback follows the same order as for stickers: groups first, then each group's
        // items.
        new BackgroundLoader(app, groups -> {
            EditorDao dao = EditorDatabaseProvider.getInstance(app).getDao();
            dao.insertBackgroundGroups(groups);
            for (BackgroundGroup group : groups) {
                dao.insertBackgrounds(group.getItems());
            }
            parsed.complete(groups);
        }).startLoading();
        List<BackgroundGroup> groups = parsed.get(10, TimeUnit.SECONDS);
        // These checks look at the parsed objects in memory; the stored rows are checked
        // separately below.
        assertEquals("paper", groups.get(0).getFolder());
        assertEquals("file:///android_asset/backgrounds/paper/kraft.png", groups.get(0).getItems().get(0).getPath());
        // Opening the file directly reads what Room wrote to "photo-editor-db" without going
        // through the DAO, so the table name Background and the column groupName are checked too.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("photo-editor-db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery("SELECT name FROM Background WHERE groupName = ?", new String[]{"paper"})) {
            // Two rows are expected for "paper", one for each background in that folder of the
            // test assets.
            assertEquals(2, c.getCount());
        }
        db.close();
    }
}

/*
 * Shared test helpers for the media database tests. reset() wipes process-wide singletons so each
 * test starts on its own database. off() runs a Room query on a worker thread, and await() waits
 * for a LiveData value by pumping the main looper.
 */
package com.quavitix.video.mediadiscoverer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.repository.FolderRepository;
import com.quavitix.video.mediadiscoverer.repository.MediaRepository;
import com.quavitix.video.mediadiscoverer.repository.MediaScanner;
import com.quavitix.video.mediadiscoverer.repository.PrivateVideoManager;
import com.quavitix.video.mediadiscoverer.repository.RecycleBinManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Test helpers: Room refuses main-thread queries, and the app's LiveData results arrive by post. */
public final class Db {
    private Db() {
    }

    /** The repositories are process singletons; each test starts on its own Application and DB. */
    public static void reset() throws Exception {
        // Each listed class must declare a static field named "instance"; otherwise
        // getDeclaredField throws and the test fails.
        Class<?>[] singletons = {MediaDatabase.class, MediaRepository.class, MediaScanner.class,
                FolderRepository.class, PrivateVideoManager.class, RecycleBinManager.class};
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            Object old = f.get(null);
            // The old database is closed before its reference is dropped, so its file is not left
            // open when the next test creates a new instance.
            if (old instanceof MediaDatabase) ((MediaDatabase) old).close();
            f.set(null, null);
        }
        // the preference wrappers and the bus also outlive a test's Application
        Field prefs = com.quavitix.video.util.AppPreferences.class.getDeclaredField("INSTANCES");
        prefs.setAccessible(true);
        ((java.util.Map<?, ?>) prefs.get(null)).clear();
        Field channels = com.quavitix.video.ui.widget.livedatabus.LiveDataBus.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((java.util.Map<?, ?>) channels.get(com.quavitix.video.ui.widget.livedatabus.LiveDataBus.get())).clear();
    }

    public static <T> T off(Callable<T> query) throws Exception {
        // Room rejects queries on the main thread, so the query runs on a new single-thread
        // executor. It waits at most 10 s; a failure inside the query arrives wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get(10, TimeUnit.SECONDS);
    }

    public static <T> T await(LiveData<T> live) throws InterruptedException {
        // Room's LiveData only runs its query while it has an active observer, so this empty
        // observer stays registered to keep it running.
        live.observeForever(v -> { });
        // Polls up to 500 rounds of 10 ms. It returns null if no value arrives, which cannot be
        // told apart from a real null value.
        for (int i = 0; i < 500 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }
}

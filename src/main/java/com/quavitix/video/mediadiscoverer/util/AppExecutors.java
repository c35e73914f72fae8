/*
 * Holds four executors created once per instance: a single-thread disk executor that runs jobs one
 * at a time in submission order, two three-thread pools, and a main-thread executor that posts
 * through a Handler. Callers pick an executor by the kind of work they submit.
 */
package com.quavitix.video.mediadiscoverer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    /**
     * Single thread, so disk jobs never overlap and run in submission order.
     */
    private final Executor diskExecutor;

    private final Executor networkExecutor;

    /**
     * Three threads, so up to three jobs run at once in no fixed order.
     */
    private final Executor backgroundExecutor;

    private final Executor mainThreadExecutor;

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    private AppExecutors(Executor diskExecutor,
                         Executor networkExecutor,
                         Executor backgroundExecutor,
                         Executor mainThreadExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public Executor getDiskExecutor() {
        return diskExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * Posts each Runnable to the main Looper's queue, so it runs later on the UI thread rather
     * than inline.
     */
    private static class MainThreadExecutor implements Executor {

        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            mainThreadHandler.post(r);
        }
    }
}

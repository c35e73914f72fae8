/*
 * Loads media store rows on one HandlerThread and reports them through a MediaOperationListener.
 * startSync queues a SyncTask, which zips an image query with a video query, merges them in
 * SyncMerger and blocks the thread until SyncCompletion signals. queueImage and queueVideo queue
 * single-row loads that report through onInsert. The thread handles messages in order, and a
 * SyncTask holds it for the whole merge, so a load queued during a sync runs after that sync. Each
 * task copies the listener when it is built, so setListener affects only tasks queued later.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.lang.ref.WeakReference;

/**
 * Singleton that runs media loading tasks one at a time on its own HandlerThread. onWake() makes
 * that thread block before handling its next message until onIdle() is called.
 */
public class MediaStoreSync implements CommandDispatcher.DispatchListener{
    private static final String LOG_TAG = "MediaStoreSynchro";
    private static MediaStoreSync INSTANCE;
    private HandlerThread thread;
    private SyncHandler handler;
    private MediaOperationListener listener;
    /**
     * Set by onWake without the lock and read under it by handleMessage, hence volatile.
     */
    private volatile boolean paused = false;
    /**
     * Monitor that the handler thread waits on while paused. It is separate from each SyncTask's
     * own lock.
     */
    private final Object lock = new Object();

    private MediaStoreSync(){
        thread = new HandlerThread(LOG_TAG);
        thread.start();
        handler = new SyncHandler(thread.getLooper());
    }

    static MediaStoreSync getInstance(){
        if (INSTANCE == null){
            synchronized (MediaStoreSync.class) {
                if (INSTANCE == null)
                    INSTANCE = new MediaStoreSync();
            }
        }
        return INSTANCE;
    }

    @Override
    public void onIdle() {
        synchronized (lock) {
            this.paused = false;
            lock.notifyAll();
        }
    }
    /**
     * 快速队列加载图片content uri
     */
    void queueImage(ContentResolver resolver, Uri uri){
        // The task keeps the current listener; with a null listener the row is queried but not
        // reported.
        handler.obtainMessage(SyncHandler.CODE_EXEC_IMMEDIATE_IMAGE_MSG, new ImageLoadTask(resolver, uri, listener))
                .sendToTarget();
    }
    /**
     * 快速队列加载影片content uri
     */
    void queueVideo(ContentResolver resolver, Uri uri){
        handler.obtainMessage(SyncHandler.CODE_EXEC_IMMEDIATE_VIDEO_MSG, new VideoLoadTask(resolver, uri, listener))
                .sendToTarget();
    }

    /**
     * 异步全量获取一次图片和影片, 然后通知回调
     * @param callback 可空
     */
    public void startSync(ContentResolver resolver, SyncCallback callback){
        // A non-null callback makes the sync forced. Every pending message, including queued
        // single-row loads and any earlier sync, is dropped and replaced.
        if (callback != null){
            handler.removeCallbacksAndMessages(null);
            handler.obtainMessage(SyncHandler.CODE_SYNC_FORCED_MSG,
                    new SyncTask(resolver, callback, listener))
                    .sendToTarget();
            // CODE_RESTART runs no task; handleMessage only takes it through the pause check and
            // the switch default.
            handler.sendEmptyMessage(SyncHandler.CODE_RESTART);
        }else {
            // A queued forced sync is kept so that its callback still fires; a plain sync never
            // replaces it.
            if (handler.hasMessages(SyncHandler.CODE_SYNC_FORCED_MSG))
                return;
            handler.removeCallbacksAndMessages(null);
            handler.obtainMessage(SyncHandler.CODE_SYNC_MSG,
                    new SyncTask(resolver, callback, listener))
                    .sendToTarget();
            handler.sendEmptyMessage(SyncHandler.CODE_RESTART);
        }
    }

    void setListener(MediaOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports on the caller's thread, not the handler thread, using the listener set at this
     * moment.
     */
    void dispatchItem(MediaItem item){
        if (listener != null)
            listener.onInsert(item);
    }

    @Override
    public void onWake() {
        // Only raises the flag. The handler thread blocks at the start of its next message, not
        // inside the one it is running.
        this.paused = true;
    }

    private class SyncHandler extends Handler{
        public SyncHandler(Looper looper) {
            super(looper);
        }

        private static final int CODE_SYNC_MSG = 2;
        private static final int CODE_SYNC_FORCED_MSG = 1;
        private static final int CODE_EXEC_IMMEDIATE_IMAGE_MSG = 3;
        private static final int CODE_EXEC_IMMEDIATE_VIDEO_MSG = 4;
        private static final int CODE_RESTART = 0;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A paused thread waits here once, until onIdle() notifies the lock. After waking, or
            // after an interrupt, the message is handled as usual.
            synchronized (lock) {
                if (paused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                }
            }
            // Each task code runs its Runnable on this thread; a SyncTask keeps the thread until
            // its merge completes.
            switch (msg.what) {
                case CODE_SYNC_MSG:
                case CODE_SYNC_FORCED_MSG:
                case CODE_EXEC_IMMEDIATE_IMAGE_MSG:
                case CODE_EXEC_IMMEDIATE_VIDEO_MSG:
                    if (msg.obj instanceof Runnable)
                        ((Runnable)msg.obj).run();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads one image by content uri and reports its first row, if any, through onInsert. Query
     * errors are logged and dropped, and the try block closes the cursor.
     */
    private static class ImageLoadTask implements Runnable{
        final ContentResolver resolver;
        final Uri uri;
        final MediaOperationListener listener;

        ImageLoadTask(ContentResolver resolver, Uri uri, MediaOperationListener listener){
            this.resolver = resolver;
            this.uri = uri;
            this.listener = listener;
        }

        @Override
        public void run() {
            try(final Cursor cursor = resolver.query(uri,
                    ImageItem.PROJECTION,
                    null,
                    null,
                    "datetaken DESC, _id DESC")){
                if (cursor != null && cursor.moveToFirst()){
                    ImageItem item = ImageItem.fromCursor(cursor);
                    if (listener != null)
                        listener.onInsert(item);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Same as ImageLoadTask but with the video projection and VideoItem.
     */
    private static class VideoLoadTask implements Runnable{
        final ContentResolver resolver;
        final Uri uri;
        final MediaOperationListener listener;

        VideoLoadTask(ContentResolver resolver, Uri uri, MediaOperationListener listener){
            this.resolver = resolver;
            this.uri = uri;
            this.listener = listener;
        }


        @Override
        public void run() {
            try(final Cursor cursor = resolver.query(uri,
                    VideoItem.PROJECTION,
                    null,
                    null,
                    "datetaken DESC, _id DESC")){
                if (cursor != null && cursor.moveToFirst()){
                    VideoItem item = VideoItem.fromCursor(cursor);
                    if (listener != null)
                        listener.onInsert(item);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * One full sync that blocks the handler thread until SyncCompletion notifies lock, so syncs
     * never overlap on that thread.
     */
    static class SyncTask implements Runnable{
        final ContentResolver resolver;
        /**
         * Held weakly, so a callback that has been collected by the end of the sync is skipped.
         */
        final WeakReference<SyncCallback> callbackRef;
        final MediaOperationListener listener;

        final Object lock = new Object();
        private io.reactivex.disposables.Disposable disposable;
        private long elapsed = 0;

        SyncTask(ContentResolver resolver, SyncCallback callback, MediaOperationListener listener){
            this.resolver = resolver;
            this.callbackRef = new WeakReference<>(callback);
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (lock) {
            // Subscribing while holding lock stops SyncCompletion from notifying before wait()
            // releases it, so the signal cannot be missed. Each query runs on an io thread. The
            // merger runs on whichever thread emits last, and observeOn moves only the completion
            // onto a computation thread.
            disposable = io.reactivex.Observable.zip(io.reactivex.Observable.create(new ImageQuery(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                    io.reactivex.Observable.create(new VideoQuery(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                    new SyncMerger(this))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(new SyncCompletion(this));
                // An interrupt ends the wait early: the error is logged and the handler thread
                // moves on while the merge may still be running.
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        }
    }

    public interface SyncCallback {
        void onSyncFinished();
    }
}

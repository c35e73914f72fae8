/*
 * Collects queued media items by display name until it is marked loaded, then freezes that cache
 * and starts a RecoveryScanner. Each finished run schedules markLoaded three seconds later on the
 * main looper. Once loaded, classify and reset leave the cache alone, and shouldSkip reports names
 * already in it. Items the scanner reports through onMediaFound are written to the MediaDao, which
 * is held weakly. Delete and keep edits are ignored.
 */
package com.quavitix.lib.cgallery.classifier;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;
import com.quavitix.lib.cgallery.datasource.RecoveryScanner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheClassifier extends AbstractClassifier implements RecoveryScanner.ScanListener {

    /**
     * 缓存空间
     */
    private final Map<String, MediaItem> cache;
    private WeakReference<MediaDao> syncRef;
    private RecoveryScanner loader;
    private DelayedHandler reloadHandler;
    /**
     * Set only by markLoaded and never cleared in this class.
     */
    private boolean loaded = false;

    public CacheClassifier(MediaDao sync) {
        this.syncRef = new WeakReference<MediaDao>(sync);
        this.cache = new HashMap<String, MediaItem>();
        this.reloadHandler = new DelayedHandler(this);
        this.loader = new RecoveryScanner(this);
    }

    /**
     * The guard makes the scanner start at most once.
     */
    private void markLoaded() {
        if (!this.loaded) {
            this.loaded = true;
            this.loader.start2();
        }
    }

    @Override
    protected void classify(MediaItem mediaItem, boolean saved) {
        // Only queue-driven items seen before loading are cached, and the first item seen for a
        // name is kept.
        if (!this.loaded && !saved && !this.cache.containsKey(mediaItem.getDisplayName())) {
            this.cache.put(mediaItem.getDisplayName(), mediaItem);
        }
    }

    @Override
    public boolean shouldSkip(String mediaPath) {
        return this.loaded && this.cache.containsKey(mediaPath);
    }

    @Override
    protected void reset() {
        if (!this.loaded) {//未加载前清空
            this.cache.clear();
        }
    }

    @Override
    public void onItemDeleted(MediaItem mediaItem) {
    }

    @Override
    public void onMediaFound(MediaItem mediaItem) {
        // Nothing is written once the MediaDao has been collected.
        MediaDao dao = (MediaDao) this.syncRef.get();
        if (dao != null) {
            if (mediaItem instanceof ImageItem) {
                dao.insertImage((ImageItem) mediaItem);
            } else if (mediaItem instanceof VideoItem) {
                dao.insertVideo((VideoItem) mediaItem);
            }
        }
    }

    @Override
    public void visitDeleteCommand(List<MediaItem> list) {
    }

    @Override
    protected void onFinish() {
        // Removing the pending message first restarts the timer: runs finishing at 0 s and 2 s
        // mark the cache loaded at 5 s.
        this.reloadHandler.removeMessages(1);
        this.reloadHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    public void visitKeepCommand(List<MediaItem> list) {
    }

    private static class DelayedHandler extends Handler {

        /**
         * Weak, so a pending delayed message does not keep the classifier alive.
         */
        private final WeakReference<CacheClassifier> owner;

        DelayedHandler(CacheClassifier classifier) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference(classifier);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CacheClassifier cacheClassifier = (CacheClassifier) this.owner.get();
            if (cacheClassifier != null && msg.what == 1) {
                cacheClassifier.markLoaded();
            }
        }
    }
}

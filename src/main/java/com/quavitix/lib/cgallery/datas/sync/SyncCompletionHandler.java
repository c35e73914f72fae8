/*
 * Receives the merged Result from addListener's zipped store reads and ignores its value. It
 * signals completion by calling listener.onInit() and then the SyncCallback, skipping whichever is
 * null.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.work.ListenableWorker;

class SyncCompletionHandler implements io.reactivex.functions.Consumer<ListenableWorker.Result> {
    final MediaSynchronizer owner;
    final MediaSynchronizer.SyncCallback callback;

    SyncCompletionHandler(MediaSynchronizer owner, MediaSynchronizer.SyncCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void accept(ListenableWorker.Result value) {
        if (owner.listener != null) {
            owner.listener.onInit();
        }
        if (callback != null) {
            callback.onSynced();
        }
    }
}

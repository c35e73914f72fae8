/*
 * Ends a sync. It calls the listener's onInit, then the callback if it is still reachable, and
 * finally notifies the task's lock so the handler thread blocked in SyncTask.run can take its next
 * message.
 */
package com.quavitix.lib.cgallery.datasource;

import androidx.work.ListenableWorker;

class SyncCompletion implements io.reactivex.functions.Consumer<ListenableWorker.Result> {
    final MediaStoreSync.SyncTask task;

    SyncCompletion(MediaStoreSync.SyncTask task) {
        this.task = task;
    }

    @Override
    public void accept(ListenableWorker.Result result) {
        if (task.listener != null)
            task.listener.onInit();
        MediaStoreSync.SyncCallback callback = task.callbackRef.get();
        if (callback != null)
            callback.onSyncFinished();
        synchronized (task.lock) {
            task.lock.notifyAll();
        }
    }
}

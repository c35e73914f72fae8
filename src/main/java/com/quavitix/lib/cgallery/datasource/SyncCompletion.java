package com.quavitix.lib.cgallery.datasource;

import androidx.work.ListenableWorker;

class SyncCompletion implements c.a.c.e_2<ListenableWorker.a_2> {
    final MediaStoreSync.SyncTask task;

    SyncCompletion(MediaStoreSync.SyncTask task) {
        this.task = task;
    }

    /**
     * Calls onInit first, then the caller's callback if it is still reachable, then wakes
     * SyncTask.run.
     */
    @Override
    public void accept(ListenableWorker.a_2 result) {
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

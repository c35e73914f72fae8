package com.quavitix.lib.cgallery.datasource;

class RefreshCallback implements MediaStoreSync.SyncCallback
{
    final MediaRepository host;

    RefreshCallback(MediaRepository host) {
        this.host = host;
    }

    @Override
    public void onSyncFinished() {
        // Queues syncListeners on the dispatcher first, then registers loaderListeners with
        // mediaSyncer.
        host.changeDispatcher.addCommand(host.syncListeners);
        host.mediaSyncer.addListener(host.loaderListeners);
    }
}

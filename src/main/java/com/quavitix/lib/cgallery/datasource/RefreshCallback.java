package com.quavitix.lib.cgallery.datasource;

class RefreshCallback implements MediaStoreSync.SyncCallback
{
    final MediaRepository host;

    RefreshCallback(MediaRepository host) {
        this.host = host;
    }

    @Override
    public void onSyncFinished() {
        // Points the dispatcher at syncListeners first, then makes loaderListeners the sync
        // listener of mediaSyncer.
        host.changeDispatcher.setListener(host.syncListeners);
        host.mediaSyncer.setSyncListener(host.loaderListeners);
    }
}

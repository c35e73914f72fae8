/*
 * Reacts to a completed MediaSynchronizer sync by calling refresh(null) on the owning
 * MediaRepository.
 */
package com.quavitix.lib.cgallery.datasource;

import com.quavitix.lib.cgallery.datas.sync.MediaSynchronizer;

class ResetCallback implements MediaSynchronizer.SyncCallback
{
    final MediaRepository host;

    ResetCallback(MediaRepository host) {
        this.host = host;
    }

    @Override
    public void onSynced() {
        host.refresh(null);
    }
}

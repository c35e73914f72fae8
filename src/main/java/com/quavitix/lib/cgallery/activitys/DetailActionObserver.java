/*
 * Observer for a CGalleryDetailActivity. A null item starts a MediaRepository refresh, casting the
 * activity to MediaStoreSync.SyncCallback, so the activity must implement it. Any other item opens
 * the detail fragment with detail action 7 and no forwarded intent.
 */
package com.quavitix.lib.cgallery.activitys;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datasource.MediaStoreSync;

class DetailActionObserver implements Observer<MediaItem> {

    final CGalleryDetailActivity detailActivity;

    DetailActionObserver(CGalleryDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onChanged(MediaItem mediaItem) {
        if (mediaItem == null) {
            MediaRepository.getInstance().refresh((MediaStoreSync.SyncCallback) detailActivity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("args-item", mediaItem);
            bundle.putInt("args-detail-action", 7);
            detailActivity.showDetailFragment(bundle);
        }
    }
}

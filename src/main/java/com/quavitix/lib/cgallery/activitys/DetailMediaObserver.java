/*
 * Observer for a CGalleryDetailActivity. A null item starts a MediaRepository refresh, with the
 * activity cast to MediaStoreSync.SyncCallback. Any other item opens the detail fragment with
 * detail action 1 and always forwards the activity's intent, unlike CameraDetailObserver, which
 * forwards it only for Camera2Detail actions.
 */
package com.quavitix.lib.cgallery.activitys;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datasource.MediaStoreSync;

class DetailMediaObserver implements Observer<MediaItem> {

    final CGalleryDetailActivity detailActivity;

    DetailMediaObserver(CGalleryDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onChanged(MediaItem mediaItem) {
        if (mediaItem == null) {
            MediaRepository.getInstance().refresh((MediaStoreSync.SyncCallback) detailActivity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("args-item", mediaItem);
            bundle.putParcelable("intent-package-action", detailActivity.intent);
            bundle.putInt("args-detail-action", 1);
            detailActivity.showDetailFragment(bundle);
        }
    }
}

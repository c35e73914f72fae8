/*
 * Observer registered by DetailLoadTask that turns a loaded MediaItem into detail-fragment
 * arguments: the item under "args-item" and detail action 1, plus the activity's intent when its
 * action contains the Camera2Detail marker, then asks CGalleryDetailActivity to show them.
 */
package com.quavitix.lib.cgallery.activitys;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class CameraDetailObserver implements Observer<MediaItem> {

    final DetailLoadTask owner;

    CameraDetailObserver(DetailLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(MediaItem mediaItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("args-item", mediaItem);
        if (owner.activity.action != null && owner.activity.action.contains("cgallery.intent.action.Camera2Detail")) {
            bundle.putParcelable("intent-package-action", owner.activity.intent);
        }
        bundle.putInt("args-detail-action", 1);
        owner.activity.showDetailFragment(bundle);
    }
}

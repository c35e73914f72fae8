/*
 * Runnable that asks the activity's viewmodel MediaRepository for the item at activity.dataUri and
 * observes the result with a CameraDetailObserver, bound to the activity's lifecycle.
 */
package com.quavitix.lib.cgallery.activitys;

import androidx.lifecycle.ViewModelProviders;

import com.quavitix.lib.cgallery.viewmodel.MediaRepository;

class DetailLoadTask implements Runnable {

    final CGalleryDetailActivity activity;

    DetailLoadTask(CGalleryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewModelProviders.of(activity).get(MediaRepository.class).getMediaItem(activity.getContentResolver(), activity.dataUri).observe(activity, new CameraDetailObserver(this));
    }
}

package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class DetailFinishTask implements GalleryTask {

    final ConfirmActionListener owner;

    DetailFinishTask(ConfirmActionListener confirmActionListener) {
        this.owner = confirmActionListener;
    }


    @Override
    public void run() {
        // The share button is reset before the postponed transition starts.
        this.owner.fragment.shareButton.reset();
        this.owner.fragment.startPostponedTransition();
    }

}

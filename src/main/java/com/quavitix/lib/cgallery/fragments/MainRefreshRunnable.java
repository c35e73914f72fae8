/*
 * Deferred task that clears the main fragment's selection and leaves selection mode. It does the
 * same work as the direct branch in PrivatePasswordClickListener.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class MainRefreshRunnable implements GalleryTask {
    final PrivatePasswordClickListener owner;
    MainRefreshRunnable(PrivatePasswordClickListener passwordClickListener) {
        owner = passwordClickListener;
    }

    public void run() {
        // Reaches GalleryMainFragment through PrivatePasswordClickListener, then
        // MainMenuItemClickListener.
        owner.owner.owner.selectionManager.removeSelection();
        owner.owner.owner.setSelectionMode(false);
    }
}

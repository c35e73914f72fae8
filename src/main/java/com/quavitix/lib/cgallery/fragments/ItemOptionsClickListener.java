/*
 * Handles a choice from an options dialog for one MediaItem in a GalleryMainFragment. Choice 0
 * passes the fragment's pendingAction and the item to addToAlbumNamed, and choice 1 passes them to
 * removeFromAlbumNamed. Each call runs at once when checkRootPermission is true. Otherwise a
 * PendingFirstActionTask or PendingSecondActionTask holding this listener goes to
 * requestRootAccess, and that task reads pendingAction only when it runs.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class ItemOptionsClickListener implements DialogInterface.OnClickListener {
    final GalleryMainFragment fragment;
    final MediaItem item;

    ItemOptionsClickListener(GalleryMainFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        StorageRootFragment base;
        GalleryTask task;
        // Any index other than 0 or 1 does nothing.
        switch (which) {
            case 0:
                if (fragment.checkRootPermission()) {
                    MediaRepository.getInstance().addToAlbumNamed(fragment.pendingAction, item);
                } else {
                    base = fragment;
                    task = new PendingFirstActionTask(this);
                    base.requestRootAccess(task);
                }
                break;
            case 1:
                if (fragment.checkRootPermission()) {
                    MediaRepository.getInstance().removeFromAlbumNamed(fragment.pendingAction, item);
                } else {
                    base = fragment;
                    task = new PendingSecondActionTask(this);
                    base.requestRootAccess(task);
                }
                break;
        }
    }
}

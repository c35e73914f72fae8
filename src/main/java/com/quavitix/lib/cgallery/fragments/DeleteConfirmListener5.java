/*
 * Handles the confirm button for deleting one media item. With root permission the item is deleted
 * at once; otherwise a PendingActionRunnable holding this listener is handed to requestRootAccess.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

class DeleteConfirmListener5 implements DialogInterface.OnClickListener {

    final DetailFragment fragment;
    final MediaItem item;

    DeleteConfirmListener5(DetailFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.checkRootPermission()) {

            // Called before deleteItems; PendingActionRunnable repeats these same two calls in the
            // same order.
            MediaRepository.getInstance().setMarkOnDelete(fragment.autoPlay);

            MediaRepository.getInstance().deleteItems(new MediaItem[]{item});

        } else {

            PendingActionRunnable task = new PendingActionRunnable(DeleteConfirmListener5.this);

            fragment.requestRootAccess(task);
        }

    }

}

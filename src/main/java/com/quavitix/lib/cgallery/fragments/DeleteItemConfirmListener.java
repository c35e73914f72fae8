/*
 * Handles the confirm button of a dialog for one MediaItem in a DetailFragment. It stops playback
 * in the fragment's current view holder, then passes a one-element list of the item to
 * MediaRepository.addItems, either at once or, without root permission, through a
 * PendingDeleteItemTask given to requestRootAccess.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.adapter.DetailAdapter;
import com.quavitix.lib.cgallery.adapter.MediaAdapter;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.MediaRepository;

import java.util.Collections;

class DeleteItemConfirmListener implements DialogInterface.OnClickListener {
    final MediaItem item;
    final DetailFragment fragment;

    DeleteItemConfirmListener(DetailFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Playback stops before the permission check, whatever its result. A holder of neither
        // type, or a null holder, is left alone.
        if (fragment.currentHolder instanceof DetailAdapter.VideoViewHolder) {
            DetailAdapter.VideoViewHolder holder = (DetailAdapter.VideoViewHolder) fragment.currentHolder;
            holder.stopPlayback();
        } else if (fragment.currentHolder instanceof MediaAdapter.MediaViewHolder) {
            MediaAdapter.MediaViewHolder holder = (MediaAdapter.MediaViewHolder) fragment.currentHolder;
            holder.stopPlayback();
        }
        if (fragment.checkRootPermission()) {
            MediaRepository.getInstance().addItems(Collections.singletonList(item));
        } else {
            fragment.requestRootAccess(new PendingDeleteItemTask(this));
        }
    }
}

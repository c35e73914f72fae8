/*
 * Dialog button handler for one captured item; the button index is ignored.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.Collections;

class MediaDeleteClickListener implements DialogInterface.OnClickListener {

    final DetailFragment fragment;

    final MediaItem item;

    MediaDeleteClickListener(DetailFragment detailFragment, MediaItem item) {
        this.fragment = detailFragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With root permission already held, the item goes to MediaRepository.addItems as an
        // immutable one-element list. Otherwise the fragment asks for root access with a
        // PendingDeleteSingleTask built from this listener.
        if (fragment.checkRootPermission()) {
            MediaRepository.getInstance().addItems(Collections.<MediaItem>singletonList(item));
        } else {
            fragment.requestRootAccess(new PendingDeleteSingleTask(this));
        }
    }
}

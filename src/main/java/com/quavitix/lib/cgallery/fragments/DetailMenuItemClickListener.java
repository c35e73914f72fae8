/*
 * Handles DetailFragment's toolbar menu for the item on the current pager page. It reads that item
 * from mediaAdapter or photoAdapter depending on detailAction, then dispatches on the menu id. The
 * choices are the camera detail screen, copy or move through an album picker started for a result,
 * a confirmation dialog for moving to private, or a slide show. Copy and move keep the item in
 * pendingItem and the private move keeps it in privateItem, where later handlers find it. Each
 * click returns true, so the menu event is consumed even when no item exists at the current page.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

class DetailMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final DetailFragment detailFragment;

    DetailMenuItemClickListener(DetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MediaItem _item;
        Intent intent;
        int current = this.detailFragment.pager.getCurrentItem();
        // A detailAction of 4, 5 or 6 reads from mediaAdapter; any other value uses
        // photoAdapter.getItemOrNull. A null item skips every action.
        if (this.detailFragment.detailAction == 4 || this.detailFragment.detailAction == 5 || this.detailFragment.detailAction == 6) {
            _item = this.detailFragment.mediaAdapter.getItem(current);
        } else {
            _item = this.detailFragment.photoAdapter.getItemOrNull(current);
        }
        if (_item != null) {
            int id = item.getItemId();
            if (id == R.id.cgallery_detail_action_photo) {
                Intent intent2 = new Intent(this.detailFragment.getContext(), CGalleryActivity.class);
                intent2.setAction("cgallery.intent.action.Camera2Detail");
                // Only selected extras from actionIntent are forwarded: the two editor parcelables
                // and the media type when present, plus both light flags, which read as false when
                // absent.
                if (this.detailFragment.actionIntent != null) {
                    Bundle extras = this.detailFragment.actionIntent.getExtras();
                    Bundle bundle = new Bundle();
                    if (extras != null) {
                        // The class loader is set before the parcelables are read, so the extras'
                        // custom Parcelable classes can be unmarshalled.
                        extras.setClassLoader(AlbumItem.class.getClassLoader());
                        if (extras.getParcelable("intent-image-editor") != null) {
                            bundle.putParcelable("intent-image-editor", extras.getParcelable("intent-image-editor"));
                        }
                        if (extras.getParcelable("intent-video-editor") != null) {
                            bundle.putParcelable("intent-video-editor", extras.getParcelable("intent-video-editor"));
                        }
                        if (extras.get("key-media-type") != null) {
                            bundle.putInt("key-media-type", extras.getInt("key-media-type"));
                        }
                        bundle.putBoolean("key-status-light", extras.getBoolean("key-status-light"));
                        bundle.putBoolean("key-navigation-light", extras.getBoolean("key-navigation-light"));
                    }
                    intent2.putExtras(bundle);
                }
                this.detailFragment.startActivity(intent2);
                // The menu item is disabled and the current activity is finished right after the
                // new activity starts, so the same item cannot launch it again.
                item.setEnabled(false);
                this.detailFragment.getActivity().finish();
            } else {
                if (id == R.id.cgallery_detail_action_copy2Album) {
                    // The item is stored on the fragment so it outlives this call while the picker
                    // runs for REQUEST_COPY_ITEM.
                    this.detailFragment.pendingItem = _item;
                    intent = new Intent(this.detailFragment.getContext(), CGalleryPickerActivity.class);
                    intent.setAction("cgallery.intent.action.ALBUM-PICK");
                    this.detailFragment.startActivityForResult(intent, DetailFragment.REQUEST_COPY_ITEM);
                } else if (id != R.id.cgallery_detail_action_move2Album) {
                    if (id == R.id.cgallery_detail_action_move2Private) {
                        // Kept in privateItem because the dialog's positive handler,
                        // MoveToPrivateClickListener, reads it from there.
                        this.detailFragment.privateItem = _item;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.detailFragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                        builder.setNegativeButton(R.string.cgallery_cancel, new NoOpClickListener(this));
                        builder.setMessage(R.string.cgallery_if_move2Private);
                        builder.setPositiveButton(R.string.cgallery_move, new MoveToPrivateClickListener(this));
                        builder.create().show();
                    } else if (id == R.id.cgallery_detail_action_slideShow) {
                        // Enters fullscreen only when not already in it, then starts the pager's
                        // slide show.
                        if (!this.detailFragment.fullscreen) {
                            this.detailFragment.setFullscreen(true);
                        }
                        this.detailFragment.pager.startSlideShow();
                    }
                } else {
                    this.detailFragment.pendingItem = _item;
                    intent = new Intent(this.detailFragment.getContext(), CGalleryPickerActivity.class);
                    intent.setAction("cgallery.intent.action.ALBUM-PICK");
                    this.detailFragment.startActivityForResult(intent, DetailFragment.REQUEST_MOVE_ITEM);
                }
            }
        }
        return true;
    }
}

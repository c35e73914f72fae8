/*
 * Handles the toolbar menu of AlbumChildrenFragment: copy and move both open
 * CGalleryPickerActivity with the album-pick action, differing only in request code.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;

class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    final AlbumChildrenFragment fragment;

    ToolbarMenuListener(AlbumChildrenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handle click.
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.cgallery_album_children_action_copy2Album) {
            intent = new Intent(fragment.getContext(), CGalleryPickerActivity.class);
            intent.setAction("cgallery.intent.action.ALBUM-PICK");
            // Request code 3 marks a copy and 4 a move; the intents are otherwise identical, so
            // only this code tells the two results apart.
            fragment.startActivityForResult(intent, 3);
        } else if (id == R.id.cgallery_album_children_action_move2Album) {
            intent = new Intent(fragment.getContext(), CGalleryPickerActivity.class);
            intent.setAction("cgallery.intent.action.ALBUM-PICK");
            fragment.startActivityForResult(intent, 4);
        }
        // Returns true for every item, so ids matching neither branch are also reported as
        // handled.
        return true;
    }
}

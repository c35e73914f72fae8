/*
 * Dispatches FavoriteFragment toolbar menu clicks by item id. One item toggles select mode, two
 * open confirmation dialogs (cancel favorites, and move selected items to private), and one starts
 * CGalleryPickerActivity to pick an album. The dialogs' positive buttons go to
 * ClearSelectionListener and PrivatePasswordListener, each given this listener. The picker's
 * answer comes back to the fragment's activity result under request code 3.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;

class FavoritesMenuListener implements Toolbar.OnMenuItemClickListener {

    final FavoriteFragment fragment;

    FavoritesMenuListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cgallery_favorites_action_select) {
            fragment.toggleSelectMode();
        } else if (id == R.id.cgallery_favorites_action_cancelFavorites) {
            MaterialAlertDialogBuilder cdd = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            cdd.setTitle(R.string.cgallery_if_cancel_favorites);
            // A null listener means Cancel only closes the dialog.
            cdd.setNegativeButton(R.string.cgallery_cancel, null);
            cdd.setPositiveButton(R.string.cgallery_ok, new ClearSelectionListener(this));
            cdd.create().show();
        } else if (id == R.id.cgallery_favorites_action_add2album) {
            Intent intent = new Intent(fragment.getContext(), CGalleryPickerActivity.class);
            intent.setAction("cgallery.intent.action.ALBUM-PICK");
            // The fragment must match request code 3 when the result arrives.
            fragment.startActivityForResult(intent, 3);
        } else if (id == R.id.cgallery_favorites_action_move2Private) {
            MaterialAlertDialogBuilder cdd = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            cdd.setNegativeButton(R.string.cgallery_cancel, null);
            cdd.setMessage(R.string.cgallery_if_moveSelected2Private);
            cdd.setPositiveButton(R.string.cgallery_move, new PrivatePasswordListener(this));
            cdd.create().show();
        }
        // Returns true for every id, unknown ones included, so the click always counts as handled.
        return true;
    }

}

/*
 * Handles toolbar menu clicks for the main gallery fragment's selection mode. The add-to-album
 * action opens the picker activity for a result. The move-to-private action asks for confirmation,
 * and its positive button runs PrivatePasswordClickListener. The favorites action changes the
 * selection and leaves selection mode.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;

class MainMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final GalleryMainFragment owner;
    MainMenuItemClickListener(GalleryMainFragment galleryMainFragment) {
        owner = galleryMainFragment;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if(itemId == R.id.cgallery_action_add2album) {
            Intent intent = new Intent(owner.getContext(), CGalleryPickerActivity.class);
            intent.setAction("cgallery.intent.action.ALBUM-PICK");
            // The picker's result returns to this fragment's activity-result callback with request
            // code 3.
            owner.startActivityForResult(intent, 3);
        } else if(itemId == R.id.cgallery_action_add2private) {
            // MaterialAlertDialogBuilder extends the appcompat AlertDialog.Builder, so the casts
            // below are plain upcasts used to configure the buttons and message.
            com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(owner.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            ((androidx.appcompat.app.AlertDialog.Builder) builder).setNegativeButton(R.string.cgallery_cancel, new EmptyClickListener(this));
            ((androidx.appcompat.app.AlertDialog.Builder) builder).setMessage(R.string.cgallery_if_moveSelected2Private);
            ((androidx.appcompat.app.AlertDialog.Builder) builder).setPositiveButton(R.string.cgallery_move, new PrivatePasswordClickListener(this));
            builder.create().show();
        } else if(itemId == R.id.cgallery_action_add2favorites) {
            // Calls toggleAllSelection on the selection manager, then leaves selection mode.
            owner.selectionManager.toggleAllSelection();
            owner.setSelectionMode(false);
        }

        // Returning true marks every click as handled, including ids not matched above.
        return true;
    }
}

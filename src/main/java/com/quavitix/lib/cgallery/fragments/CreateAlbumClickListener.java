/*
 * Positive-button handler of the create-album dialog. It reads the typed name into the fragment's
 * pendingAction and rejects an empty or whitespace-only name with a toast; otherwise it opens the
 * media picker for a result and leaves the name stored in pendingAction.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;

class CreateAlbumClickListener implements DialogInterface.OnClickListener {

    final MainMenuClickListener owner;

    final AppCompatEditText input;

    CreateAlbumClickListener(MainMenuClickListener owner, AppCompatEditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable editable = input.getText();
        // getText() may return null, so pendingAction is reset here rather than keeping a name
        // from an earlier dialog.
        if (null != editable) {
            owner.fragment.pendingAction = editable.toString();
        } else {
            owner.fragment.pendingAction = null;
        }
        // String.matches must cover the whole string, so this pattern rejects only names made
        // entirely of whitespace: "   " is refused, while " Trip" passes.
        if (TextUtils.isEmpty(owner.fragment.pendingAction) || owner.fragment.pendingAction.matches("^\\s{1,}")) {
            Toast.makeText(owner.fragment.getContext(), R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show();
        } else {
            Intent pickIntent = new Intent(owner.fragment.getContext(), CGalleryPickerActivity.class);
            pickIntent.setAction("cgallery.intent.action.MEDIA-PICK");
            // Request code 2 tells this pick apart in the fragment's activity result.
            owner.fragment.startActivityForResult(pickIntent, 2);
        }
        // The dialog closes on both branches, so after an invalid name the menu action has to be
        // started again.
        dialog.dismiss();
    }
}

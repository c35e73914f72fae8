/*
 * Carries out the share, delete and edit actions of the bottom bar shown while
 * AlbumChildrenFragment is in select mode, reading the selection from the fragment's presenter.
 * Share builds a chooser intent, delete opens a confirm dialog whose listeners finish the work,
 * and edit hands the selected URIs to the photo editor and leaves select mode.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.widget.SelectedControllerBottomView;
import com.quavitix.lib.photos.editor.EditorLauncher;

import java.util.ArrayList;
import java.util.List;

class SelectionActionListener2 implements SelectedControllerBottomView.ActionListener {
    final AlbumChildrenFragment fragment;

    SelectionActionListener2(AlbumChildrenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void share() {
        List<MediaItem> selection = fragment.presenter.getMediaItems();
        List<Uri> uris = new ArrayList<>();
        // Items without a URI are skipped; the chooser opens only if at least one URI remains.
        for (MediaItem item : selection) {
            if (item.getItemUri() != null) {
                uris.add(item.getItemUri());
            }
        }
        if (uris.size() > 0) {
            Intent shareIntent;
            // Example: three selected items, one without a URI, give two URIs and
            // ACTION_SEND_MULTIPLE; a single URI uses ACTION_SEND with one stream extra.
            if (uris.size() > 1) {
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // The cast holds because uris was created as an ArrayList.
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uris);
            } else {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            shareIntent.setType(selection.get(0).getMimeType());
            fragment.startActivity(Intent.createChooser(shareIntent, fragment.getContext().getString(R.string.cgallery_share)));
        }
    }

    @Override
    public void delete() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        builder.setMessage(R.string.cgallery_if_deleteSelected);
        builder.setNegativeButton(R.string.cgallery_cancel, new CancelDialogListener(this));
        builder.setPositiveButton(R.string.cgallery_delete, new DeleteConfirmListener2(this));

        View accessoryView = null;
        // In simple mode the message is replaced by a layout with a recycle-bin checkbox, whose
        // state feeds selectable for the confirm handler.
        if (fragment.simpleMode) {
            builder.setMessage((CharSequence) null);
            // Offer a checkbox for the recycle bin option.
            accessoryView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
            CheckBox recycleCheckBox = accessoryView.findViewById(R.id.delete_check);
            recycleCheckBox.setOnCheckedChangeListener(new RecycleBinCheckListener(this));
        }

        AlertDialog dialog = builder.create();
        // The view is set on the created dialog before show so it appears in the dialog body.
        if (accessoryView != null) {
            dialog.setView(accessoryView);
        }
        dialog.show();
    }

    @Override
    public void edit() {
        List<MediaItem> selection = fragment.presenter.getMediaItems();
        ArrayList<Uri> uris = new ArrayList<>();
        // Every selected item's URI is passed, in selection order.
        for (MediaItem m : selection) {
            uris.add(m.getItemUri());
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            EditorLauncher.Builder builder = new EditorLauncher.Builder(activity);
            builder.setImageUris(uris);
            builder.setContainEraser(true);
            builder.setSavePath(fragment.savePath);
            builder.build().start();
        }
        // Select mode ends even when the activity is gone and the editor was not started.
        fragment.setSelectMode(false);
    }
}

/*
 * Carries out the share, delete and edit actions from the selection bottom bar on the items held
 * by the main fragment's selection manager. Share builds a chooser intent from the items' URIs,
 * and edit opens the photo editor and then leaves selection mode. Delete shows a confirmation
 * dialog; its DeleteConfirmListener and, in simple mode, DeleteCheckListener reach the fragment
 * through this listener's fragment field.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.widget.SelectedControllerBottomView;
import com.quavitix.lib.photos.editor.EditorLauncher;

import java.util.ArrayList;
import java.util.List;

class SelectionActionListener implements SelectedControllerBottomView.ActionListener {
    final GalleryMainFragment fragment;

    SelectionActionListener(GalleryMainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void share() {
        List<MediaItem> selectedList = fragment.selectionManager.getMediaItems();
        ArrayList<Uri> uriList = new ArrayList<>();
        // Items without a URI are skipped, so fewer URIs than selected items may be shared; if
        // none remain, nothing is started.
        for (MediaItem mediaItem : selectedList) {
            Uri uri = mediaItem.getItemUri();
            if (uri != null) {
                uriList.add(uri);
            }
        }
        if (uriList.size() > 0) {
            Intent intent = null;
            // Two or more URIs use SEND_MULTIPLE with a list extra, and exactly one uses SEND with
            // a single stream extra.
            if (uriList.size() > 1) {
                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList);
            } else {
                intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", uriList.get(0));
            }
            // The MIME type of the first selected item is used for the whole share.
            intent.setType(selectedList.get(0).getMimeType());
            fragment.startActivity(Intent.createChooser(intent, fragment.getContext().getString(R.string.cgallery_share)));
        }
    }

    @Override
    public void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        builder.setMessage(R.string.cgallery_if_deleteSelected);
        builder.setNegativeButton((int) R.string.cgallery_cancel, null);
        int deleteText = R.string.cgallery_delete;
        builder.setPositiveButton(deleteText, new DeleteConfirmListener(this));
        View view = null;
        // In simple mode the plain message is cleared and replaced by a layout with a check box,
        // whose state DeleteCheckListener copies into the fragment's defaultFlag.
        if (fragment.simpleMode) {
            builder.setMessage((CharSequence) null);
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
            CheckBox check = view.findViewById(R.id.delete_check);
            check.setOnCheckedChangeListener(new DeleteCheckListener(this));
        }
        AlertDialog dialog = builder.create();
        // The custom view is set after create because it exists only in simple mode.
        if (view != null) {
            dialog.setView(view);
        }
        dialog.show();
    }

    @Override
    public void edit() {
        List<MediaItem> items = this.fragment.selectionManager.getMediaItems();
        // Every selected item's URI is passed to the editor in selection order.
        if (items != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (MediaItem item : items) {
                uris.add(item.getItemUri());
            }
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                EditorLauncher.Builder builder = new EditorLauncher.Builder(activity);
                builder.setImageUris(uris);
                builder.setContainEraser(true);
                // Edited images are saved under the fragment's photoEditSavePath, with the eraser
                // tool turned on.
                builder.setSavePath(this.fragment.photoEditSavePath);
                builder.build().start();
            }
            // Selection mode ends whether or not an activity was available to start the editor.
            this.fragment.setSelectionMode(false);
        }
    }
}

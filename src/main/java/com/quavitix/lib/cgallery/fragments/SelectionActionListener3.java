/*
 * Handles the bottom-bar actions of FavoriteFragment's select mode, reading the selected items
 * from the presenter each time. Share builds a send intent from the items' URIs. Delete asks for
 * confirmation and leaves the work to DeleteConfirmListener4. Edit opens the photo editor on the
 * selected URIs with the fragment's save path.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.widget.SelectedControllerBottomView;
import com.quavitix.lib.photos.editor.EditorLauncher;

import java.util.ArrayList;
import java.util.List;

class SelectionActionListener3 implements SelectedControllerBottomView.ActionListener {

    final FavoriteFragment fragment;

    SelectionActionListener3(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void share() {
        List<MediaItem> items = fragment.presenter.getMediaItems();
        ArrayList<Uri> shareUris = new ArrayList<>();
        for (MediaItem item : items) {
            // Items without a URI are skipped; if none remain, share does nothing.
            if (item.getItemUri() != null) {
                shareUris.add(item.getItemUri());
            }
        }
        if (shareUris.size() > 0) {
            Intent intent;
            // One URI uses ACTION_SEND with a single stream extra; two or more use
            // ACTION_SEND_MULTIPLE with the list, so three selected photos give a list of three.
            if (shareUris.size() > 1) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
            }
            // The MIME type comes from the first selected item, even if that item was skipped for
            // a null URI; the list is non-empty here because at least one URI was found.
            intent.setType(items.get(0).getMimeType());
            fragment.startActivity(Intent.createChooser(intent, fragment.getContext().getString(R.string.cgallery_share)));
        }
    }

    @Override
    public void delete() {
        MaterialAlertDialogBuilder cdd = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
        cdd.setMessage(R.string.cgallery_if_deleteSelected);
        cdd.setNegativeButton(R.string.cgallery_cancel, null);
        cdd.setPositiveButton(R.string.cgallery_delete, new DeleteConfirmListener4(this));
        cdd.create().show();
    }

    @Override
    public void edit() {
        List<MediaItem> items = fragment.presenter.getMediaItems();
        ArrayList<Uri> images = new ArrayList<>();
        for (MediaItem item : items) {
            // Unlike share, null URIs are kept, so the list is as long as the selection.
            images.add(item.getItemUri());
        }
        FragmentActivity activity = fragment.getActivity();
        // The editor starts only while the fragment is attached to an activity; otherwise the
        // action is dropped without notice.
        if (activity != null) {
            EditorLauncher.Builder builder = new EditorLauncher.Builder(activity);
            builder.setImageUris(images);
            builder.setContainEraser(true);
            builder.setSavePath(fragment.savePath);
            builder.build().start();
        }
    }
}

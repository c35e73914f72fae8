/*
 * Runs on the main thread after a sticker download fails. It re-enables the download button,
 * restores its free-download label, and shows a short failure toast, using the Resources the
 * caller captured.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.res.Resources;
import android.widget.Toast;

import com.quavitix.lib.photos.editor.R;

class DownloadFailedTask implements Runnable {
    final StickerPageFragment fragment;
    final Resources resources;

    DownloadFailedTask(StickerPageFragment fragment, Resources resources) {
        this.fragment = fragment;
        this.resources = resources;
    }

    @Override
    public void run() {
        fragment.downloadButton.setEnabled(true);
        fragment.downloadButton.setText(resources.getString(R.string.raining_photo_editor_free_download));
        String tips = resources.getString(R.string.raining_photo_editor_download_failed);
        // requireContext throws if the fragment has been detached by the time this runs.
        Toast toast = Toast.makeText(fragment.requireContext(), tips, Toast.LENGTH_SHORT);
        toast.show();
    }
}

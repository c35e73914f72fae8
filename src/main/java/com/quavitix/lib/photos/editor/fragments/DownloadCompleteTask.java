/*
 * Runs on the main thread when a sticker download finishes: hides the download button and
 * re-enables the sticker adapter and the list's vertical scrolling.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.view.View;

class DownloadCompleteTask implements Runnable {
    final StickerPageFragment fragment;

    DownloadCompleteTask(StickerPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.downloadButton.setVisibility(View.GONE);
        fragment.adapter.setEnabled(true);
        fragment.layoutManager.setVerticalScrollEnabled(true);
    }
}

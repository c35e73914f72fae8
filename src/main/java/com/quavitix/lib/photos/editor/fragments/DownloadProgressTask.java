/*
 * Runs on the main thread to set the download button label to the downloading text plus the
 * percentage, e.g. downloading text followed by 42%.
 */
package com.quavitix.lib.photos.editor.fragments;

class DownloadProgressTask implements Runnable {
    final StickerPageFragment fragment;
    final String groupName;
    final int progress;

    DownloadProgressTask(StickerPageFragment fragment, String groupName, int progress) {
        this.fragment = fragment;
        this.groupName = groupName;
        this.progress = progress;
    }

    @Override
    public void run() {
        String name = groupName;
        // Updates only when the reported group matches the fragment's current group; equals
        // returns false while the fragment's group is null.
        if (name.equals(fragment.groupName)) {
            this.fragment.downloadButton.setText(fragment.downloadingText + progress + "%");
        }
    }
}

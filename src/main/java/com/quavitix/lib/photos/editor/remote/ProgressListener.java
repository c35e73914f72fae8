/*
 * Adds percentage updates, tagged with their group id, to download callbacks.
 */
package com.quavitix.lib.photos.editor.remote;

/**
 * 进度监控监听器
 */
public interface ProgressListener extends DownloadListener {
    void onProgress(int progress, String id);
}

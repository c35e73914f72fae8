/*
 * Callbacks for a download's error message or finished file path, without progress.
 */
package com.quavitix.lib.photos.editor.remote;

/**
 * 不带进度的下载监听器
 */
public interface DownloadListener {

    void onError(String msg);

    void onComplete(String path);

}

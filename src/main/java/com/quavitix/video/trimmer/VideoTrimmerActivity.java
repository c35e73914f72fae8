/*
 * Hosts a VideoTrimmerView as its whole content and serves as its OnTrimVideoListener. onCreate
 * resolves a file path from the intent, gives the view the listener, limit, folder and source, and
 * connects a MediaScannerConnection. When getResult reports the saved file, it is scanned if the
 * connection is up, a toast shows the path and the activity finishes with RESULT_OK. Cancelling
 * finishes without setting a result, and onDestroy releases the player and the scanner.
 */
package com.quavitix.video.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.quavitix.assemble.util.MediaUtils;

import java.io.File;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Cuts a part of one mp4. The video comes as extra key_video_uri, key_video_file_path or the
 * intent's data; key_save_dir_path and key_max_trim_duration are optional. The saved file is
 * media-scanned, toasted and returned as the result's data.
 */
public class VideoTrimmerActivity extends AppCompatActivity implements OnTrimVideoListener {

    boolean mediaScannerConnected;
    private MediaScannerConnection scannerConnection;
    VideoTrimmerView trimmerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trimmerView = new VideoTrimmerView(this);
        setContentView(trimmerView);

        Intent intent = getIntent();
        Uri uri = intent.getParcelableExtra("key_video_uri");
        String path = intent.getStringExtra("key_video_file_path");
        // The intent's data is used only when neither extra is given.
        if (uri == null && path == null) {
            uri = intent.getData();
        }
        // A file URI or one without a scheme gives its path directly; a content URI is resolved
        // through MediaUtils, and an empty answer counts as none. Any other scheme leaves path
        // null.
        if (path == null && uri != null && ("file".equals(uri.getScheme()) || uri.getScheme() == null)) {
            path = uri.getPath();
        } else if (path == null && uri != null && "content".equals(uri.getScheme())) {
            path = MediaUtils.getRealPath(this, uri);
            path = TextUtils.isEmpty(path) ? null : path;
        }
        // Without a path there is nothing to trim, so the activity ends before the view gets a
        // listener or source.
        if (path == null) {
            runOnUiThread(new ToastRunnable(this, "Path of video not allow to be null."));
            finish();
            return;
        }
        File file = new File(path);
        trimmerView.setOnTrimVideoListener(this);
        // -1 when the extra is missing; the view treats zero or less as no limit.
        trimmerView.setMaxDuration(intent.getIntExtra("key_max_trim_duration", -1));
        String saveDir = intent.getStringExtra("key_save_dir_path");
        if (!TextUtils.isEmpty(saveDir)) {
            trimmerView.setDestinationPath(saveDir);
        }
        // Plays the given URI when there is one, falling back to a file URI of the path; the File
        // is kept for cutting.
        trimmerView.setVideoURI(uri != null ? uri : Uri.fromFile(file), file);
        scannerConnection = new MediaScannerConnection(this, new MediaScanListener(this));
        // Connected at start so the scanner can be up by the time a cut is saved.
        scannerConnection.connect();
    }

    @Override
    public void onTrimStarted() {
    }

    /**
     * Runs on the cutting thread.
     */
    @Override
    public void getResult(Uri uri) {
        String path = uri.getPath();
        // When the scanner is not connected, the saved file is not scanned.
        if (mediaScannerConnected) {
            scannerConnection.scanFile(path, "video/mp4");
        }
        // Both UI steps are posted to the main thread, the toast first, then the result and
        // finish.
        runOnUiThread(new SavedToastRunnable(this, path));
        runOnUiThread(() -> {
            // The result always carries a file URI of the saved path, whatever scheme the input
            // used.
            setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            finish();
        });
    }

    /**
     * Disconnects after the first completed scan, since the activity finishes after one save.
     */
    void onMediaScanCompleted(String path, Uri uri) {
        if (scannerConnection != null && scannerConnection.isConnected()) {
            scannerConnection.disconnect();
        }
    }

    @Override
    public void cancelAction() {
        finish();
    }

    @Override
    public void onError(String message) {
        // Posted to the UI thread so the toast works whichever thread reports the error.
        runOnUiThread(new ToastRunnable(this, message));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trimmerView != null) {
            trimmerView.destroy();
        }
        // Skips a scanner already disconnected by onMediaScanCompleted.
        if (scannerConnection != null && scannerConnection.isConnected()) {
            scannerConnection.disconnect();
        }
    }
}

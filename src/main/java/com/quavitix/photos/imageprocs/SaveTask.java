/*
 * Reports an export's outcome to the export task's callback: a uri is passed on as success, while
 * a null uri deletes the written file and calls onFinished. Without a callback nothing runs, not
 * even the deletion.
 */
package com.quavitix.photos.imageprocs;

import android.net.Uri;

import java.io.File;

import org.apache.commons.io.FileUtils;

class SaveTask implements Runnable {
    final FinalProcessor processor;
    final Uri uri;
    final File file;
    SaveTask(FinalProcessor processor, Uri uri, File file) {
        this.processor = processor;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public void run() {
        ItemCallback callback = processor.exportTask.getResultCache();
        if (callback != null) {
            if (uri != null) {
                callback.onChanged(uri);
            } else {
                FileUtils.deleteQuietly(file);
                callback.onFinished();
            }
        }
    }
}

/*
 * Background task that trims a video file between the start and end positions held by
 * VideoTrimmerView, writing to the view's output path for that file and reporting through its trim
 * listener.
 */
package com.quavitix.video.trimmer;

import java.io.File;

import life.knowledge4.videotrimmer.utils.BackgroundExecutor;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;

class TrimFileTask extends BackgroundExecutor.Task {

    final File file;
    final VideoTrimmerView view;

    TrimFileTask(VideoTrimmerView view, String id, long priority, String key, File file) {
        super(id, priority, key);
        this.view = view;
        this.file = file;
    }

    @Override
    public void execute() {
        try {
            // Positions and listener are read when execute() runs, not when the task is built.
            TrimVideoUtils.startTrim(file, view.getOutputPath(file), view.startPosition, view.endPosition, view.trimListener);
        } catch (Throwable e) {
            // Any failure, Errors included, goes to the default uncaught exception handler instead
            // of propagating out of execute.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}

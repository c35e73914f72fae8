package com.quavitix.video.trimmer;

import java.io.File;

import life.knowledge4.videotrimmer.b.a_2;
import life.knowledge4.videotrimmer.b.c_2;

class TrimFileTask extends a_2.a_3 {

    final File file;
    final VideoTrimmerView view;

    TrimFileTask(VideoTrimmerView view, String id, long priority, String key, File file) {
        super(id, priority, key);
        this.view = view;
        this.file = file;
    }

    @Override
    public void a() {
        try {
            // Positions and listener are read when a() runs, not when the task is built.
            c_2.a(file, view.getOutputPath(file), view.startPosition, view.endPosition, view.trimListener);
        } catch (Throwable e) {
            // Any Throwable goes to the default handler instead of ending quietly on this thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}

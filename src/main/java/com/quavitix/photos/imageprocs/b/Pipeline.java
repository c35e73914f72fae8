/*
 * Routes PipelineRequests to registered PipelineTasks by the integer value of their TaskKey, which
 * also serves as the message what. dispatch finds the task and lets it enqueue onto the work
 * handler. On the HandlerThread, handleMessage looks the task up again by what and runs it, and
 * results come back through PipelineResultHandler, which reads the same tasks map.
 */
package com.quavitix.photos.imageprocs.b;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;

public class Pipeline implements Handler.Callback {
    private HandlerThread thread = null;
    private Handler handler = null;
    HashMap<Integer, PipelineTask> tasks = new HashMap<>();
    private PipelineTask.TaskKey taskKey = null;
    private final Handler resultHandler = new PipelineResultHandler(this);

    public Pipeline() {
        thread = new HandlerThread("Pipeline", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public Handler getResultHandler() {
        return resultHandler;
    }

    public void register(PipelineTask t) {
        // A later task whose key has the same value replaces the earlier one.
        tasks.put(t.getKey().getValue(), t);
    }

    public void dispatch(PipelineRequest request) {
        int key = request.getKey().getValue();
        // A key that was never registered gives null here, so register must come before dispatch.
        PipelineTask t = tasks.get(key);
        t.enqueue(request);
    }

    public Handler getWorkHandler() {
        return handler;
    }

    public void quit() {
        thread.quit();
    }

    @Override
    public boolean handleMessage(Message message) {
        PipelineTask task = tasks.get(message.what);
        task.run((PipelineRequest) message.obj);
        return true;
    }
}

/*
 * Runs each ResultTask's computation on its own foreground-priority HandlerThread and hands the
 * result back through ExtendResultHandler, which is bound to the looper of the thread that
 * constructed the pipeline. enqueue posts the task to the worker, where handleMessage calls
 * computeResult. postResult then wraps task and result in a Pair under what 1, the only shape
 * ExtendResultHandler acts on before it calls deliverResult.
 */
package com.quavitix.photos.imageprocs.b;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavitix.photos.imageprocs.ResultTask;

/**
 * trivial pipeline to compute then deliver the result
 */
public class ExtendPipeline implements Handler.Callback {
    private HandlerThread thread = null;
    private Handler handler = null;
    private final Handler resultHandler = new ExtendResultHandler(this);

    public ExtendPipeline() {
        thread = new HandlerThread("ExtendPipeline", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    private void postResult(ResultTask task, Object result) {
        Message msg = resultHandler.obtainMessage();
        msg.what = 1;
        msg.obj = new androidx.core.util.Pair<>(task, result);
        resultHandler.sendMessage(msg);
    }

    public void quit() {
        thread.quit();
    }

    public void enqueue(ResultTask task) {
        Message msg = handler.obtainMessage();
        msg.obj = task;
        msg.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages without a ResultTask are consumed with no effect; returning true keeps the
        // Handler's own handleMessage from running.
        if (message.obj instanceof ResultTask) {
            ResultTask task = (ResultTask) message.obj;
            postResult(task, task.computeResult());
        }
        return true;
    }
}

package com.quavitix.photos.imageprocs.b;

import android.os.Handler;
import android.os.Message;

/**
 * All tasks share the Pipeline worker queue, but what is the key value, so same-key checks never
 * touch other tasks' messages.
 */
public abstract class PipelineTask<Req extends PipelineRequest, Update, Result> {
    protected final Handler handler;
    private final Handler resultHandler;

    /**
     * public constructor
     *
     * @param p the parent
     */
    public PipelineTask(Pipeline p) {
        handler = p.getWorkHandler();
        resultHandler = p.getResultHandler();
    }

    public abstract TaskKey getKey();

    public abstract Result process(Req request);

    /**
     * report something to the outside world
     *
     * @param update the thing to report
     */
    public void onUpdate(Update update) {
    }

    public abstract void deliver(Result result);

    /**
     * @return true if the task should be delayed for a while
     */
    public boolean shouldDelay() {
        return false;
    }

    /**
     * enqueue the request to the service thread
     *
     * @param request the request
     * @return true if successful, false otherwise
     */
    public boolean enqueue(Req request) {
        TaskKey k = getKey();
        boolean result = false;
        if (null != k) {
            final int key = k.getValue();
            Message msg = handler.obtainMessage(key);
            msg.obj = request;
            // Urgency is checked before delay. An urgent request jumps the queue only when no
            // same-key message is pending; otherwise it is dropped and false returned.
            if (isUrgent()) {       //check if urgent quest
                if (!handler.hasMessages(key)) {
                    handler.sendMessageAtFrontOfQueue(msg);
                } else {
                    return false;
                }
            } else if (shouldDelay()) {
                if (handler.hasMessages(key)) {
                    handler.removeMessages(key);
                }
                handler.sendMessageDelayed(msg, 300);
            } else {
                handler.sendMessage(msg);
            }
            result = true;
        }
        return result;
    }

    public boolean isUrgent() {
        return false;
    }

    /**
     * generates the result
     *
     * @param request the request
     */
    public void run(Req request) {
        TaskKey k = getKey();
        if (null != k) {
            final int key = k.getValue();
            // Runs on the worker thread; arg1 1 marks a final result for deliver.
            Result r = process(request);
            Message msg = resultHandler.obtainMessage(key);
            msg.obj = r;
            msg.arg1 = 1;
            resultHandler.sendMessage(msg);
        }
    }

    public interface TaskKey {
        int getValue();
    }
}

/*
 * Base for requests that carry a task key, a cancel flag, a result sink and two optional
 * listeners. Progress may be reported from any thread: it is posted to a handler on the main
 * looper, which calls the ProgressListener there. That handler is created only by
 * setProgressListener, so reportProgress does nothing before then. Queued and finished notices go
 * straight to the RequestListener on the calling thread.
 */
package com.quavitix.photos.imageprocs.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.c.SerializableRequest;

import java.lang.ref.WeakReference;

/**
 * holds request parameters
 *
 * @param <T>      task key
 * @param <Result> result
 * @param <Req>    derived request
 */
public abstract class PipelineRequest<T extends PipelineTask.TaskKey, Result, Req> implements SerializableRequest<Req> {
    private final T key;
    private boolean cancelled;
    private ItemCallback<Result> resultCache;
    /**
     * report progress back to caller
     */
    private ProgressListener listener;
    private RequestListener lifecycle;
    private Handler mainHandler;

    /**
     * constructor
     *
     * @param key task key
     */
    public PipelineRequest(T key) {
        this.key = key;
    }

    public void setProgressListener(ProgressListener l) {
        listener = l;
        // The handler is created once; later listener changes reuse it.
        if (null == mainHandler)
            mainHandler = new RequestHandler(this);
    }

    protected void setLifecycleListener(RequestListener lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setResultCache(ItemCallback<Result> cache) {
        resultCache = cache;
    }

    /**
     * set whether the request is cancelled
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public ItemCallback<Result> getResultCache() {
        return resultCache;
    }

    /**
     * @param percent the percentage completed
     */
    public final void reportProgress(int percent) {
        if (null != mainHandler) {
            // what 1 marks a progress message and arg1 carries the percent; arg2 is unused.
            Message msg = mainHandler.obtainMessage(1, percent, 0);
            msg.sendToTarget();
        }
    }

    /**
     * @return the task key
     */
    public T getKey() {
        return key;
    }

    /**
     * @return true if is cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public final void notifyFinished() {
        if (lifecycle != null)
            lifecycle.onFinished(this);
    }

    public final void notifyQueued() {
        if (lifecycle != null)
            lifecycle.onQueued(this);
    }

    private static class RequestHandler extends Handler {
        /**
         * A weak reference keeps pending progress messages from holding the request alive; once
         * the request is collected, its messages are ignored.
         */
        private final WeakReference<PipelineRequest> requestRef;

        public RequestHandler(PipelineRequest req) {
            super(Looper.getMainLooper());
            requestRef = new WeakReference<>(req);
        }

        @Override
        public void handleMessage(Message msg) {
            PipelineRequest req = requestRef.get();
            // The listener is read when the message is delivered, so clearing it also drops
            // progress that is already queued.
            if (null != req && null != req.listener) {
                if (msg.what == 1) {
                    req.listener.onProgress(req, msg.arg1);
                }
            }
        }
    }
}

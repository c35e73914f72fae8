package com.quavitix.photos.imageprocs.b;

/**
 * report back on request queued or finished
 */
public interface RequestListener {
    /**
     * Called synchronously on whichever thread calls notifyQueued or notifyFinished.
     */
    void onQueued(PipelineRequest req);

    void onFinished(PipelineRequest fut);
}

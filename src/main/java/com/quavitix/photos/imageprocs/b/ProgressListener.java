package com.quavitix.photos.imageprocs.b;

/**
 * Called on the main thread through the request's RequestHandler.
 */
public interface ProgressListener {
    /**
     * callback on progress
     *
     * @param req     the request
     * @param percent the percentage done
     */
    void onProgress(PipelineRequest req, int percent);
}

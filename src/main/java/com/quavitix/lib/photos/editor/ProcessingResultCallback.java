/*
 * Listens for progress on image processing pipeline requests for the activity. Every update is
 * dropped, so nothing in the activity changes while a request runs.
 */
package com.quavitix.lib.photos.editor;

import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.ProgressListener;

class ProcessingResultCallback implements ProgressListener {
    final PhotoEditorActivity activity;

    ProcessingResultCallback(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }

    @Override
    public void onProgress(PipelineRequest request, int progress)
    {
        // Progress updates are ignored
    }
}

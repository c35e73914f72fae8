/*
 * Sets up processing: RenderScript allocations feed a filter registry, and the preview and final
 * tasks share that registry, the edit history and one Pipeline to which requests are dispatched.
 * Results go back into the history, either recorded or released after the current entry is
 * announced again.
 */
package com.quavitix.photos.imageprocs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.renderscript.RenderScript;

import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.Pipeline;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.PipelineTask;

class ProcessManager {
    static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private EditHistory processingCache;
    private Pipeline taskQueue;
    private FilterRegistry filterRegistry;
    /**
     * The resources of the context
     */
    Resources resources;

    /**
     * The renderscript to use
     */
    RenderScript renderScript;
    private AllocationSource allocationSource;

    ProcessManager(Context context, RenderScript renderScript, EditHistory cache) {
        // Created before resources and renderScript are assigned. This works because
        // ScriptAllocations reads both fields from this manager only when asked.
        this.allocationSource = new ScriptAllocations(this);
        this.resources = context.getResources();
        this.renderScript = renderScript;
        this.filterRegistry = new FilterRegistry(allocationSource);
        this.processingCache = cache;
        this.taskQueue = new Pipeline();

        PreviewProcessTask previewTask = new PreviewProcessTask(context, this.processingCache, filterRegistry, taskQueue);
        PipelineTask finalTask = new FinalProcessTask(context, taskQueue, processingCache, filterRegistry);

        this.taskQueue.register(previewTask);
        this.taskQueue.register(finalTask);
    }

    /**
     * Before the result is released, the history's current entry is passed again to its request's
     * callback. A null result or history does nothing.
     */
    public void releaseResult(EditImage result) {
        if (result == null || processingCache == null) return;
        EditImage previewResult = processingCache.current();
        if (previewResult != null) {
            final PipelineRequest req = previewResult.getProcessor();
            if (req != null) {
                req.getResultCache().onChanged(previewResult);
            }
        }
        result.release();
    }

    public void enqueue(PipelineRequest request) {
        if (taskQueue != null) {
            taskQueue.dispatch(request);
        }
    }

    public void cancelAll() {
        taskQueue.quit();
    }

    public void saveResult(EditImage result) {
        if (result == null || processingCache == null) return;
        // Adds the result to the edit history; a null result or history is ignored.
        processingCache.record(result);
    }


}

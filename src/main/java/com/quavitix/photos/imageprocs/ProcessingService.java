/*
 * Bound service that runs image processing requests. submit routes by request type. An ExportTask
 * starts a new FinalProcessor, and ProcessRequests and ProcessGroups go to one ProcessManager per
 * source URI. ResultTasks run on a lazily built ExtendPipeline, while Extend-stage groups and
 * TaskBatches are split and each child submitted again. enqueue and dequeue pass unlocked
 * EditImages to the same per-URI managers. onCreate builds the RenderScript context and
 * EditManager that managers need, and onDestroy cancels and releases everything.
 */
package com.quavitix.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.renderscript.RenderScript;

import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.editing.EditManager;
import com.quavitix.photos.imageprocs.b.ExtendPipeline;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingService extends Service {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private RenderScript renderScript;
    /**
     * Lookup by URI; taskList holds the same managers so onDestroy can iterate them.
     */
    private Map<Uri, ProcessManager> tasksByUri = new HashMap<>();
    private List<ProcessManager> taskList = new ArrayList<>();
    private ExtendPipeline filterCache;
    private EditManager processor;
    private FinalProcessor finalProcessor;

    /**
     * Creates a manager the first time a URI is seen, using that URI's edit history, and returns
     * the same instance afterwards; processor and renderScript must already be set by onCreate.
     */
    private ProcessManager taskFor(Uri uri) {
        ProcessManager task = tasksByUri.get(uri);
        if (task == null) {
            EditHistory history = processor.getHistory(uri);
            task = new ProcessManager(this, renderScript, history);
            tasksByUri.put(uri, task);
            if (taskList != null) {
                taskList.add(task);
            }
        }
        return task;
    }

    public EditManager getProcessor() {
        return processor;
    }

    /**
     * Recursive calls for child requests re-enter this lock, which Java's intrinsic locks allow.
     */
    public synchronized void submit(PipelineRequest request) {
        if (request instanceof ExportTask) {
            finalProcessor = new FinalProcessor((ExportTask) request, this);
            finalProcessor.start();
            return;
        }
        ProcessManager task;
        if (request instanceof ProcessRequest) {
            task = taskFor(((ProcessRequest) request).getUri());
        } else if (request instanceof ProcessGroup) {
            // An Extend-stage group is never queued whole; each child is routed by its own type.
            if (request.getKey() == ProcessStage.Extend) {
                for (PipelineRequest child : (ProcessGroup<PipelineRequest>) request) {
                    submit(child);
                }
                return;
            }
            task = taskFor(((ProcessGroup) request).getUri());
        } else if (request instanceof ResultTask) {
            if (filterCache == null) {
                filterCache = new ExtendPipeline();
            }
            ((ResultTask) request).accept(filterCache);
            return;
        } else {
            if (request instanceof TaskBatch) {
                for (PipelineRequest child : (TaskBatch<PipelineRequest>) request) {
                    submit(child);
                }
            }
            return;
        }
        task.enqueue(request);
    }

    /**
     * Calls releaseResult for each image, while dequeue calls saveResult; null and locked images
     * are skipped in both.
     */
    public void enqueue(EditImage... images) {
        if (images != null) {
            for (EditImage new_parameter : images) {
                if (new_parameter != null && !new_parameter.isLocked()) {
                    ProcessManager task = taskFor(new_parameter.getUri());
                    task.releaseResult(new_parameter);
                }
            }
        }
    }

    public void dequeue(EditImage... images) {
        if (images != null) {
            for (EditImage old_parameter : images) {
                if (old_parameter != null && !old_parameter.isLocked()) {
                    ProcessManager task = taskFor(old_parameter.getUri());
                    task.saveResult(old_parameter);
                }
            }
        }
    }

    private final IBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder {
        LocalBinder() {
        }

        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        renderScript = RenderScript.create(this);
        processor = new EditManager();
        Log.d("ProcessingService", "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d("ProcessingService", "onDestroy");
        super.onDestroy();
        // Managers are cancelled before the collections are cleared, and RenderScript, which each
        // manager was built with, is destroyed last.
        for (ProcessManager task : taskList) {
            task.cancelAll();
        }
        tasksByUri.clear();
        taskList.clear();
        if (filterCache != null) {
            filterCache.quit();
        }
        if (processor != null) {
            processor.releaseAll();
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ProcessingService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}

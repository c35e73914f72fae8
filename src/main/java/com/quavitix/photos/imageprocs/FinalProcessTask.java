/*
 * Pipeline stage that renders the full result for a ProcessGroup. renderRequest walks the group's
 * requests in order, loading the source bitmap through Glide and running each preset filter over
 * it, and process wraps the bitmap in an EditImage taken from the edit history. deliver then hands
 * that EditImage to the producing request's result callback and marks that request finished.
 * getKey tags this task as the Final stage.
 */
package com.quavitix.photos.imageprocs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.util.Pair;

import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.Pipeline;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.PipelineTask;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FinalProcessTask extends PipelineTask<ProcessGroup, Void, EditImage> {
    /**
     * Built once with centre-inside scaling; type-1 requests load their URI through it.
     */
    private final com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder;
    private final FilterRegistry filterRegistry;
    private EditHistory history;

    public FinalProcessTask(Context context, Pipeline queue, EditHistory history, FilterRegistry filterRegistry) {
        super(queue);
        this.filterRegistry = filterRegistry;
        this.history = history;
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.centerInsideTransform();
        requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap().apply(options);
    }

    /**
     * Recursive: for a group, each child receives the previous child's output, so a type-1 load
     * must precede the type-2 filters, which otherwise get null. At group level the bitmap
     * argument is not used, because result starts null. A failed load or an unknown type returns
     * result, which is null for a single request.
     */
    private Bitmap renderRequest(Bitmap bitmap, PipelineRequest request) {
        Bitmap result = null;
        if (request instanceof ProcessGroup) {
            for (PipelineRequest req : (ProcessGroup<PipelineRequest>) request) {
                result = renderRequest(result, req);
            }
        } else if (request instanceof ProcessRequest) {
            // 1: load the source image
            // 2: apply the preset filters on the current bitmap
            com.bumptech.glide.request.BaseRequestOptions<?> options = (com.bumptech.glide.request.RequestOptions) com.bumptech.glide.request.RequestOptions.centerInsideTransform().override(4000, 4000);
            options.skipMemoryCache(true);
            ProcessRequest prequest = (ProcessRequest) request;
            switch (prequest.getType()) {
                case 1: {
                    com.bumptech.glide.RequestBuilder<Bitmap> builder = requestBuilder;
                    builder.load(prequest.getUri());
                    // get() blocks the calling thread until Glide finishes decoding; on failure
                    // the error is logged and control falls to the final return.
                    Future bitmapRequest = builder.apply(options).submit();
                    try {
                        bitmap = (Bitmap) bitmapRequest.get();
                        return bitmap;
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e("FinalProcessTask", "Load Origin Image failed!");
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    // Each entry pairs a filter class (first) with its parameters (second);
                    // filters run in list order, each on the previous output, and a null list
                    // returns the bitmap unchanged.
                    List outers = prequest.getPreset();
                    if (outers != null) {
                        for (Pair outer : (List<Pair>) outers) {
                            bitmap = filterRegistry.getFilter((Class) outer.first).apply(bitmap, (FilterParameter) outer.second);
                        }
                    }
                    return bitmap;
                }
                default:break;
            }
        }
        return result;
    }

    @Override
    public EditImage process(ProcessGroup group) {
        Bitmap bitmap = null;
        bitmap = renderRequest(bitmap, group);
        // The bitmap attached here may be null if loading failed.
        EditImage editImage = history.obtainEntry(group, group.getUri());
        editImage.setBitmap(bitmap);
        return editImage;
    }

    @Override
    public TaskKey getKey() {
        return ProcessStage.Final;
    }

    @Override
    public void deliver(EditImage editImage) {
        if (editImage != null) {
            // The callback receives the image before the request is told it has finished.
            PipelineRequest orig = editImage.getProcessor();
            if (orig != null) {
                ItemCallback callback = orig.getResultCache();
                if (callback != null) {
                    callback.onChanged(editImage);
                }
                orig.notifyFinished();
            }
        }
    }
}

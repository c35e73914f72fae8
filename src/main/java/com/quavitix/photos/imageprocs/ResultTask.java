/*
 * A request with no stage key whose result a subclass computes. accept queues it on an
 * ExtendPipeline and does nothing for a null pipeline. deliverResult passes the data to the result
 * callback, if there is one, then notifies finish, which lets an owning ProcessGroup count it.
 */
package com.quavitix.photos.imageprocs;

import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.b.ExtendPipeline;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.PipelineTask;
import com.quavitix.photos.imageprocs.b.RequestListener;

public abstract class ResultTask<Result> extends PipelineRequest<PipelineTask.TaskKey, Result, Void> {


    public ResultTask(){
        super(null);
    }

    public void accept(ExtendPipeline pipeline){
        if(pipeline != null) {
            pipeline.enqueue(this);
        }
    }

    @Override
    public void setLifecycleListener(RequestListener listener) {
        super.setLifecycleListener(listener);
    }

    @Override
    public final void writeJson(JsonWriter writer){

    }

    public final void deliverResult(Result data) {
        ItemCallback<Result> cache = getResultCache();
        if(cache != null){
            cache.onChanged(data);
        }
        notifyFinished();
    }

    public abstract Result computeResult();
}

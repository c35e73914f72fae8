/*
 * Bundles several requests for one URI and finishes itself once they have finished. addTask makes
 * the group the lifecycle listener of each ResultTask member. Each member's completion then calls
 * onFinished, which reports progress and notifies the group's own finish at 100 percent.
 */
package com.quavitix.photos.imageprocs;

import android.net.Uri;
import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.RequestListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessGroup<R extends PipelineRequest> extends PipelineRequest<ProcessStage, EditImage, R> implements RequestListener, Iterable<R> {


    private final ArrayList<R> results = new ArrayList<>();
    private final Uri uri;
    private AtomicInteger completedCount = new AtomicInteger(0);

    public ProcessGroup(ProcessStage stage, Uri uri){
        super(stage);
        this.uri = uri;
    }

    @Override
    public void writeJson(JsonWriter writer) {
    }

    @Override
    public void setLifecycleListener(RequestListener listener) {
        super.setLifecycleListener(listener);
    }

    public void addAll(List<R> list){
        for(R task : list){
            this.addTask(task);
        }
    }

    @Override
    public void onQueued(PipelineRequest request) {

    }

    @Override
    public void onFinished(PipelineRequest request) {
        // Integer percent of finished members: with three members the steps are 33, 66 and 100, so
        // the finish fires only on the last.
        int progress = completedCount.incrementAndGet() * 100 / results.size();
        this.reportProgress(progress);
        if(progress == 100){
            super.notifyFinished();
        }
    }

    public void addTask(R request) {
        // Members that are not ResultTask are stored but never call back, so they do not advance
        // progress.
        if(request instanceof ResultTask){
            ((ResultTask) request).setLifecycleListener(this);
        }
        results.add(request);
    }

    @Override
    public Iterator<R> iterator() {
        return results.iterator();
    }

    public Uri getUri() {
        return uri;
    }
}

/*
 * A pipeline request for the Final stage that carries what an export needs: the source view, the
 * callback that receives the result, the output settings and a cache key. It only stores these
 * values and returns them through getters. Its writeJson writes nothing, so the request adds
 * nothing when serialized.
 */
package com.quavitix.photos.imageprocs;

import android.net.Uri;
import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.b.PipelineRequest;

public class ExportTask extends PipelineRequest<ProcessStage, Uri, Void> {

    private final GestureImageView2 source;
    private final ViewCallback destination;
    private final OutputConfig outputConfig;
    private final String cacheKey;

    public ExportTask(String key, GestureImageView2 source, ViewCallback destination, OutputConfig config){
        super(ProcessStage.Final);
        this.cacheKey = key;
        this.source = source;
        this.destination = destination;
        this.outputConfig = config;
    }

    @Override
    public void writeJson(JsonWriter writer) {
    }

    public GestureImageView2 getSource() {
        return source;
    }

    public ViewCallback getDestination() {
        return destination;
    }

    public OutputConfig getOutputConfig() {
        return outputConfig;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}

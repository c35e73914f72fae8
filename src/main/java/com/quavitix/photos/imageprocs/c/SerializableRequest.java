package com.quavitix.photos.imageprocs.c;

import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.ProcessStage;

import java.io.IOException;

/**
 * @param <Request> the original request
 */
public interface SerializableRequest<Request> {

    /**
     * request should write itself to the JsonWriter
     *
     * @param writer the JsonWriter, do not close
     * @throws IOException when writing is corrupted
     */
    void writeJson(JsonWriter writer) throws IOException;

    /**
     * request should refresh its parameters from the JSON element
     *
     * @param json  the element to parse
     * @param stage the process stage
     * @return the processing request; null from requests that read nothing back
     */
    default Request parse(com.alibaba.fastjson.JSONObject json, ProcessStage stage) {
        return null;
    }

}

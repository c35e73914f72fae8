/*
 * Carries a filter parameter's name and serialises it through Android's JsonWriter, reading values
 * back from a fastjson JSONObject. writeJson writes the outer object and the PARAMETER object and
 * calls writeValues inside it, so subclasses override writeValues and readJson as a pair.
 */
package com.quavitix.photos.imagefilters.parameters;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * The parameter of one filter, named after the filter entry it belongs to. In a preset it is
 * written as {"FILTER": name, "PARAMETER": {values}}; readJson takes the PARAMETER object.
 */
public class FilterParameter {
    private final String name;

    public FilterParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the values back from the PARAMETER object. A plain parameter carries none.
     */
    public void readJson(JSONObject json) {
    }

    /**
     * Writes the values into the PARAMETER object. A plain parameter carries none.
     */
    protected void writeValues(JsonWriter writer) throws IOException {
    }

    /**
     * The name goes under the caller's key, FILTER in a preset; writeValues must leave the writer
     * at the same nesting it found, or the two endObject calls close the wrong objects.
     */
    public void writeJson(JsonWriter writer, String key) throws IOException {
        writer.beginObject();
        writer.name(key).value(name);
        writer.name("PARAMETER");
        writer.beginObject();
        writeValues(writer);
        writer.endObject();
        writer.endObject();
    }
}

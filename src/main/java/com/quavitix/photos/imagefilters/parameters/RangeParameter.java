/*
 * Holds an int between given bounds, written as one VALUE entry and read back from it. min, max
 * and the default are fixed at construction; only value changes, through setValue or readJson, and
 * neither compares it with min or max.
 */
package com.quavitix.photos.imagefilters.parameters;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * An int value between min and max, starting at its default.
 */
public class RangeParameter extends FilterParameter {
    private final int min;
    private final int max;
    private final int defaultValue;
    private int value;

    public RangeParameter(String name, int min, int max, int defaultValue) {
        super(name);
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void readJson(JSONObject json) {
        // A null object or a missing VALUE keeps the current value, so a preset without it leaves
        // the default; {"VALUE": 30} sets 30.
        if (json != null && json.containsKey("VALUE")) {
            value = json.getIntValue("VALUE");
        }
    }

    @Override
    protected void writeValues(JsonWriter writer) throws IOException {
        // Through writeJson this becomes {"FILTER": name, "PARAMETER": {"VALUE": value}} in a
        // preset.
        writer.name("VALUE").value(value);
    }
}

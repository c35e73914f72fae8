/*
 * Records every moveTo, lineTo, quadTo and setLastPoint made on an android Path as a float array,
 * so the same stroke can be written as JSON under the path's name and built again later. writeTo
 * writes the record into an object the caller already has open. readFrom clears the path and
 * replays the stored arrays through the overridden methods, which rebuild the drawn geometry and
 * record it again in the same step. reset keeps the drawn path and the record in step.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Path;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavitix.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A Path that records the operations made on it, so a stroke can be written into the editor JSON
 * under its name and drawn again after reading it back.
 * Each operation is stored as [op, x1, y1(, x2, y2)]: 0 moveTo, 1 lineTo, 2 quadTo, 3 setLastPoint.
 */
public class StrokePath extends Path {
    /**
     * These codes are the first element of every stored array, and readFrom's switch matches on
     * the same values, so changing one breaks reading JSON that was already written.
     */
    private static final int MOVE = 0, LINE = 1, QUAD = 2, LAST = 3;

    private final String name;
    /**
     * The array length follows the code: 3 for MOVE, LINE and LAST, 5 for QUAD.
     */
    private final List<float[]> ops = new ArrayList<>();

    public StrokePath(String name) {
        this.name = name;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        ops.add(new float[]{MOVE, x, y});
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        ops.add(new float[]{LINE, x, y});
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        ops.add(new float[]{QUAD, x1, y1, x2, y2});
    }

    @Override
    public void setLastPoint(float dx, float dy) {
        super.setLastPoint(dx, dy);
        ops.add(new float[]{LAST, dx, dy});
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the record along with the path keeps writeTo from writing operations that are
        // no longer drawn.
        ops.clear();
    }

    /** Writes "name": [[op, coordinates…], …] into the object the writer has open. */
    public void writeTo(JsonWriter writer) throws IOException {
        writer.name(name);
        writer.beginArray();
        for (float[] op : ops) {
            writer.beginArray();
            // The code is held as a float in the array and cast back, so it is written as a whole
            // number; a quadTo is written as [2, 10.0, 20.0, 30.0, 40.0].
            writer.value((int) op[0]);
            for (int i = 1; i < op.length; i++) {
                writer.value(op[i]);
            }
            writer.endArray();
        }
        writer.endArray();
    }

    /** Replaces this path with the operations stored under its name in the object. */
    public void readFrom(JSONObject object, ProcessStage stage) {
        // Resetting first means a second read replaces the path instead of adding to it; the
        // replayed calls below go through the overrides, so ops is rebuilt from nothing.
        reset();
        JSONArray array = object.getJSONArray(name);
        // A missing name leaves the path empty after the reset.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONArray op = array.getJSONArray(i);
            // An unknown code matches no case and is skipped.
            switch (op.getIntValue(0)) {
                case MOVE:
                    moveTo(op.getFloatValue(1), op.getFloatValue(2));
                    break;
                case LINE:
                    lineTo(op.getFloatValue(1), op.getFloatValue(2));
                    break;
                case QUAD:
                    quadTo(op.getFloatValue(1), op.getFloatValue(2), op.getFloatValue(3), op.getFloatValue(4));
                    break;
                case LAST:
                    setLastPoint(op.getFloatValue(1), op.getFloatValue(2));
                    break;
            }
        }
    }
}

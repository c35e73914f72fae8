/*
 * Applies four tone curves in one pass over the pixels. apply() turns each curve of a Pausable
 * parameter into a level table and composes each colour channel's table with the RGB one. It hands
 * the three composed tables to applyLevels, which rewrites every pixel through the shared
 * allocations. Pausable holds the curves by channel index and stores them in JSON as an array of
 * point lists in that same order.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.curves.Curve;
import com.quavitix.photos.imagefilters.curves.CurvePoint;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;

import java.io.IOException;

/**
 * Maps each colour channel through its own curve, then through the RGB curve.
 */
public class CurvesFilter extends ImageFilter {

    public CurvesFilter(AllocationSource allocations) {
        super(allocations);
    }

    /**
     * The parameter must be a Pausable. In rgb[red[v]], the channel curve runs first and the RGB
     * curve acts on its result; levels() then clamps each entry to 0..255. A null bitmap still
     * builds the tables, and applyPixels then returns null.
     */
    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        final Pausable curves = (Pausable) parameter;
        final int[] rgb = curves.getCurve(0).toLevels();
        final int[] red = curves.getCurve(1).toLevels();
        final int[] green = curves.getCurve(2).toLevels();
        final int[] blue = curves.getCurve(3).toLevels();
        return applyLevels(bitmap, levels(v -> rgb[red[v]]), levels(v -> rgb[green[v]]), levels(v -> rgb[blue[v]]));
    }

    /**
     * The four curves: 0 RGB, 1 red, 2 green, 3 blue.
     */
    public static class Pausable extends FilterParameter {
        /**
         * Indexed by channel as listed above. Every slot holds a curve after either constructor,
         * since reset() and the copy loop each fill all four.
         */
        private final Curve[] curves = new Curve[4];

        public Pausable() {
            super("CURVES");
            reset();
        }

        /**
         * Each slot gets its own Curve built from the matching curve of the other parameter.
         */
        public Pausable(Pausable other) {
            super("CURVES");
            for (int i = 0; i < curves.length; i++) {
                curves[i] = new Curve(other.curves[i]);
            }
        }

        public Curve getCurve(int channel) {
            return curves[channel];
        }

        /**
         * The no-argument constructor relies on this to leave no slot null.
         */
        public void reset() {
            for (int i = 0; i < curves.length; i++) {
                curves[i] = new Curve();
            }
        }

        @Override
        public void readJson(JSONObject json) {
            // Without a CURVES array nothing changes. Only as many slots as the array has entries
            // are replaced, at most four; the remaining slots keep their curves.
            JSONArray array = json != null ? json.getJSONArray("CURVES") : null;
            if (array == null) {
                return;
            }
            for (int i = 0; i < curves.length && i < array.size(); i++) {
                JSONArray points = array.getJSONArray(i);
                Curve curve = new Curve();
                // Indices 1 and then 0 are removed from the fresh curve, the higher one first,
                // before the stored points are added, so the new curve is built from the stored
                // points.
                curve.removePoint(1);
                curve.removePoint(0);
                for (int p = 0; p < points.size(); p++) {
                    JSONObject point = points.getJSONObject(p);
                    curve.addPoint(new CurvePoint(point.getFloatValue("X"), point.getFloatValue("Y")));
                }
                curves[i] = curve;
            }
        }

        @Override
        protected void writeValues(JsonWriter writer) throws IOException {
            // Writes one inner array per curve, in slot order 0..3, with each point an object
            // holding X and Y; readJson reads the same shape back by position.
            writer.name("CURVES");
            writer.beginArray();
            for (Curve curve : curves) {
                writer.beginArray();
                for (int p = 0; p < curve.getPointCount(); p++) {
                    CurvePoint point = curve.getPoint(p);
                    writer.beginObject();
                    writer.name("X").value(point.x);
                    writer.name("Y").value(point.y);
                    writer.endObject();
                }
                writer.endArray();
            }
            writer.endArray();
        }
    }
}

/*
 * Holds a mutable point that Curve edits in place through movePoint and reads for both the spline
 * and the indicators.
 */
package com.quavitix.photos.imagefilters.curves;

/**
 * A control point of a curve in view space: x is the input (0 left, 1 right), y the output with 0
 * at the top (full) and 1 at the bottom (none).
 */
public class CurvePoint {
    public float x;
    public float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

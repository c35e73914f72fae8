/*
 * Holds one cell's geometry. getBounds turns the fractional position and size into a pixel Rect
 * within the grid area. a(int, int) builds the clip polygon in cell-local pixels. a() and b() tell
 * a drawer whether to clip and in which mode. Until setters run, the cell sits at (0, 0) with zero
 * width and height, so getBounds yields an empty rectangle.
 */
package com.quavitix.lib.grid.simple;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a LayoutSet: its position and size as fractions of the grid's inner area, its
 * border width, and an optional clip shape whose points are fractions of the cell.
 */
public class FixedItemParam {
    private int borderWidth;
    /**
     * The default corner lets getBounds work even if setCellScale is never called.
     */
    private CellScale cellScale = new CellScale(0, 0);
    private float widthRatio;
    private float heightRatio;
    private String shape;
    private int angle;
    private boolean inner;
    private final List<CellScale> points = new ArrayList<>();

    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public void addPoint(CellScale point) {
        points.add(point);
    }

    public void setCellScale(CellScale scale) {
        cellScale = scale;
    }

    public void setWidthRatio(float ratio) {
        widthRatio = ratio;
    }

    public void setHeightRatio(float ratio) {
        heightRatio = ratio;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    /** The clip shape's angle, from the clipShader tag. */
    public void setMargin(int angle) {
        this.angle = angle;
    }

    /** True for clipMode "inner": the shape is cut out of the cell instead of kept. */
    public void setSelected(boolean inner) {
        this.inner = inner;
    }

    /**
     * The cell in an area of width by height: x 0.5 and width ratio 0.5 in a 980-wide area give
     * 490..980.
     */
    public Rect getBounds(int width, int height) {
        // Each edge is rounded from its own fraction, so two cells that share an edge fraction get
        // the same pixel edge, with no gap or overlap between them.
        int left = Math.round(cellScale.x * width);
        int top = Math.round(cellScale.y * height);
        return new Rect(left, top, Math.round((cellScale.x + widthRatio) * width),
                Math.round((cellScale.y + heightRatio) * height));
    }

    /** The clip shape's name, e.g. "polygon"; null when the cell is a plain rectangle. */
    public String a() {
        return shape;
    }

    /** The clip polygon for a cell of width by height, through the points in their order. */
    public Path a(int width, int height) {
        // Points scale to the cell's own pixels. The point (0.5, 0) in a 400x300 cell becomes
        // (200, 0). With no points, the path is empty.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            CellScale p = points.get(i);
            // The first point starts the outline and each later one adds an edge, so the order of
            // addPoint calls sets the polygon's shape.
            if (i == 0) {
                path.moveTo(p.x * width, p.y * height);
            } else {
                path.lineTo(p.x * width, p.y * height);
            }
        }
        // Closing joins the last point back to the first, so the points need not repeat the start.
        path.close();
        return path;
    }

    /** Whether the shape is cut out of the cell (clipMode "inner"). */
    public boolean b() {
        return inner;
    }
}

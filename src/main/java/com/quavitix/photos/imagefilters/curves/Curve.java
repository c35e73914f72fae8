/*
 * Keeps a tone curve's control points in x order and turns them into a 256-entry level table by
 * fitting a natural cubic spline through them. addPoint, canMovePoint and movePoint edit the
 * points, and draw strokes the same table that toLevels returns, so the drawn line matches the
 * levels a filter gets. Points are stored in view space with y flipped, and toLevels flips y back
 * before fitting. The indicator drawable, its size and the line width are static and shared by
 * every curve.
 */
package com.quavitix.photos.imagefilters.curves;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A tone curve: control points sorted by x, joined by a natural cubic spline. The default curve is
 * the identity, from (0, 1) to (1, 0) in view space.
 */
public class Curve {
    private static Drawable indicator;
    private static int indicatorSize;
    private static int lineWidth = 2;
    /**
     * Points closer than this in x cannot sit side by side.
     */
    private static final float MIN_GAP = 0.02f;

    /**
     * Kept sorted by x: canMovePoint refuses any x that would reach or pass a neighbour, so
     * checking it before movePoint keeps the order.
     */
    private final List<CurvePoint> points = new ArrayList<>();
    /**
     * The point that draw enlarges while moving; movePoint and setSelectedPoint set it, and the
     * copy constructor leaves it null.
     */
    private CurvePoint selectedPoint;

    public Curve() {
        points.add(new CurvePoint(0, 1));
        points.add(new CurvePoint(1, 0));
    }

    /**
     * Each point is a new CurvePoint, so moving points in the copy leaves the other curve
     * unchanged.
     */
    public Curve(Curve other) {
        for (CurvePoint p : other.points) {
            points.add(new CurvePoint(p.x, p.y));
        }
    }

    public static void setIndicator(Drawable drawable, int size) {
        indicator = drawable;
        indicatorSize = size;
    }

    public static void setLineWidth(int width) {
        lineWidth = width;
    }

    public static int getIndicatorSize() {
        return indicatorSize;
    }

    /**
     * @param channel 0 for RGB, 1 red, 2 green, 3 blue
     */
    public static int getChannelColor(int channel) {
        switch (channel) {
            case 1:
                return Color.RED;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.BLUE;
            default:
                return Color.WHITE;
        }
    }

    public CurvePoint getPoint(int index) {
        return points.get(index);
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * Inserts the point in x order.
     *
     * @return its index, or -1 when another point lies within the minimum gap
     */
    public int addPoint(CurvePoint point) {
        int index = 0;
        while (index < points.size() && points.get(index).x < point.x) {
            index++;
        }
        // Example: adding x 0.01 to the default curve stops at index 1, and 0.01 - 0 < 0.02
        // returns -1; an equal x stops the loop before the match and fails with a gap of 0.
        if ((index > 0 && point.x - points.get(index - 1).x < MIN_GAP)
                || (index < points.size() && points.get(index).x - point.x < MIN_GAP)) {
            return -1;
        }
        points.add(index, point);
        return index;
    }

    public void movePoint(int index, float x, float y) {
        if (index < 0 || index >= points.size()) {
            return;
        }
        CurvePoint p = points.get(index);
        p.x = x;
        p.y = y;
        selectedPoint = p;
    }

    public void removePoint(int index) {
        if (index >= 0 && index < points.size()) {
            points.remove(index);
        }
    }

    /**
     * A point may move only while it keeps the minimum gap to both neighbours.
     */
    public boolean canMovePoint(float x, int index) {
        if (index < 0 || index >= points.size()) {
            return false;
        }
        // A gap below MIN_GAP, including a negative one from an x past the neighbour, refuses the
        // move.
        if (index > 0 && x - points.get(index - 1).x < MIN_GAP) {
            return false;
        }
        // The last point has no right neighbour and passes on the left check alone.
        return index >= points.size() - 1 || points.get(index + 1).x - x >= MIN_GAP;
    }

    public boolean isDefault() {
        if (points.size() != 2) {
            return false;
        }
        CurvePoint a = points.get(0), b = points.get(1);
        // Exact float comparison, so a point dragged away and back counts as default only if it
        // lands on exactly 0 or 1.
        return a.x == 0 && a.y == 1 && b.x == 1 && b.y == 0;
    }

    public void setSelectedPoint(CurvePoint point) {
        selectedPoint = point;
    }

    /**
     * @return 256 output levels, one for each input level
     */
    public int[] toLevels() {
        int[] levels = new int[256];
        int n = points.size();
        float[] xs = new float[n], ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points.get(i).x;
            // Flips view y, where 0 is full output, into output values where 1 is full.
            ys[i] = 1 - points.get(i).y;
        }
        float[] m = secondDerivatives(xs, ys);
        for (int v = 0; v < 256; v++) {
            float out = evaluate(xs, ys, m, v / 255f);
            // Default curve: v = 128 gives t = 128/255 and a linear result of the same value,
            // which times 255 rounds back to 128. The clamp holds spline overshoot inside 0..255.
            levels[v] = Math.max(0, Math.min(255, Math.round(out * 255)));
        }
        return levels;
    }

    // Natural cubic spline: second derivatives at the knots (tridiagonal solve), zero at the ends
    private static float[] secondDerivatives(float[] x, float[] y) {
        int n = x.length;
        float[] m = new float[n];
        // With two points every second derivative stays zero, so evaluate gives a straight line.
        if (n < 3) {
            return m;
        }
        float[] c = new float[n];
        float[] d = new float[n];
        // Forward sweep for the inner knots; c[0] and d[0] stay zero, the natural end m[0] = 0.
        // Dividing by h0 and h1 needs strictly increasing x.
        for (int i = 1; i < n - 1; i++) {
            float h0 = x[i] - x[i - 1], h1 = x[i + 1] - x[i];
            float a = h0 / 6, b = (h0 + h1) / 3, cc = h1 / 6;
            float r = (y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0;
            float denom = b - a * c[i - 1];
            c[i] = cc / denom;
            d[i] = (r - a * d[i - 1]) / denom;
        }
        // Back substitution from the right; m[n - 1] stays zero as the other natural end.
        for (int i = n - 2; i > 0; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        return m;
    }

    private static float evaluate(float[] x, float[] y, float[] m, float t) {
        int n = x.length;
        // Outside the first and last knot the curve is flat at the end values.
        if (t <= x[0]) {
            return y[0];
        }
        if (t >= x[n - 1]) {
            return y[n - 1];
        }
        int i = 0;
        // i stops at n - 2, so i + 1 is always a valid knot.
        while (i < n - 2 && t > x[i + 1]) {
            i++;
        }
        float h = x[i + 1] - x[i];
        float a = (x[i + 1] - t) / h, b = (t - x[i]) / h;
        // The linear blend of the two knot values plus a second-derivative term that vanishes at
        // both knots.
        return a * y[i] + b * y[i + 1] + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6;
    }

    /**
     * Draws the curve inside a margin of half the indicator size, and the point indicators when
     * asked (the selected one larger while it moves).
     */
    public void draw(Canvas canvas, int color, int width, int height, boolean showIndicators, boolean moving) {
        // The margin keeps indicators on the edge points inside the view, e.g. size 40 and width
        // 300 leave w = 260, from x 20 to 280.
        final float margin = indicatorSize / 2f;
        final float w = width - margin * 2;
        final float h = height - margin * 2;
        int[] levels = toLevels();
        Path path = new Path();
        for (int v = 0; v < 256; v++) {
            float px = margin + v / 255f * w;
            float py = margin + (1 - levels[v] / 255f) * h;
            if (v == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        if (showIndicators && indicator != null) {
            for (CurvePoint p : points) {
                // While dragging, the selected indicator grows by half, e.g. 40 becomes 60.
                int size = (moving && p == selectedPoint) ? indicatorSize * 3 / 2 : indicatorSize;
                int cx = (int) (margin + p.x * w);
                int cy = (int) (margin + p.y * h);
                indicator.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
                indicator.draw(canvas);
            }
        }
    }
}

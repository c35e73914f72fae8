/*
 * Shows colour histograms behind editable tone curves and turns single-finger drags into curve
 * edits that are sent to the editor. Channel index 0 draws all three histograms plus any changed
 * curves of other channels, while 1, 2 and 3 draw only the red, green or blue histogram.
 * onColorsChanged fills the histogram arrays. onTouchEvent maps each touch into a 0..1 square,
 * picks or adds a point on the first move, then moves or removes it and hands requests built from
 * curveData to the EditorHost.
 */
package com.quavitix.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.ColorListener;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.ToggleGroupControls;
import com.quavitix.photos.imagefilters.CurvesFilter;
import com.quavitix.photos.imagefilters.curves.Curve;
import com.quavitix.photos.imagefilters.curves.CurvePoint;
import com.quavitix.photos.imageprocs.ProcessRequest;

import java.util.Collections;
import java.util.List;

public class CurveView extends View implements ToggleGroupControls, ColorListener {

    /**
     * Selects both the curve taken from curveData and the histograms drawn; checkItem writes it.
     */
    private int channelIndex = 0;

    private CurvesFilter.Pausable curveData = new CurvesFilter.Pausable();
    /**
     * Drag state, cleared on release: pointAdded marks that this drag created its point, and
     * pointRemoved marks that it deleted one.
     */
    private boolean pointAdded = false;
    private boolean pointRemoved = false;
    private boolean touchMoved = false;
    private CurvePoint dragPoint = null;
    private int dragIndex = -1;

    private Paint paint = new Paint();
    /**
     * Each array holds 256 bins; onColorsChanged fills the red, green and blue ones.
     */
    private int[] lumaValues = new int[256];
    private int[] redValues = new int[256];
    private int[] greenValues = new int[256];
    private int[] blueValues = new int[256];

    private Path path = new Path();
    private int checkedId = -1;
    private EditorHost controller;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicators(context);
    }


    /**
     * Finds the current curve's point nearest x,y in normalised units, or returns −1 to ask for a
     * new point. The distance is turned into pixels using the width alone. At width 1000, a
     * nearest point 0.15 away gives 150 > 100, so −1 comes back unless the curve already has 10 or
     * more points, in which case the nearest point is taken anyway.
     */
    private int findNearestPoint(float x, float y) {
        Curve curve = curveData.getCurve(channelIndex);
        int index = 0;
        // Starting from point 0 requires the curve to have at least one point.
        double dist = Math.hypot(curve.getPoint(0).x - x, curve.getPoint(0).y - y);
        for (int i = 1; i < curve.getPointCount(); i++) {
            double d = Math.hypot(curve.getPoint(i).x - x, curve.getPoint(i).y - y);
            if (d < dist) {
                index = i;
                dist = d;
            }
        }
        if (!pointAdded && dist * getWidth() > 100) {
            if (curve.getPointCount() < 10) {
                return -1;
            }
        }
        return index;
    }


    private void initIndicators(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.camera_crop);
        final int size = (int) getResources().getDimension(R.dimen.editor_curve_indicator_size);
        // Indicator and line width are set through static calls on Curve, not on a single curve
        // instance.
        Curve.setIndicator(drawable, size);
        final int thickness = (int) dpToPx(1.5f);
        Curve.setLineWidth(thickness);
    }

    /**
     * Draws one channel as a filled area under a smoothed outline. nominalTop holds the maximum
     * bar height, 30% of nominalBottom. With nominalBottom 600 and a tallest bin of 500, each
     * count is 0.36 px, so a bin of 250 rises 90 px.
     */
    private void drawHistogram(Canvas canvas, int[] source, int color, PorterDuff.Mode mode) {
        int max = 0;
        for (int i = 0; i < source.length; i++) {
            if (source[i] > max) {
                max = source[i];
            }
        }
        float width = getWidth() - Curve.getIndicatorSize();
        float nominalBottom = getHeight() - Curve.getIndicatorSize() / 2.0f;
        float nominalMargin = Curve.getIndicatorSize() / 2.0f;
        float nominalWidth = width / source.length;
        float nominalTop = 0.3f * nominalBottom;
        float nominalHeight = nominalTop / max;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(6);
        paint.setXfermode(new PorterDuffXfermode(mode));

        path.reset();
        path.moveTo(nominalMargin, nominalBottom);
        float lastX = 0;
        float lastY2 = 0;
        boolean onlyZero = true;
        // Zero bins are skipped, so the outline runs straight between nonzero ones. Each plotted
        // height averages a bin with the previous nonzero bin, which smooths the edge.
        for (int i = 0; i < source.length; i++) {
            float x = nominalMargin + i * nominalWidth;
            float y2 = source[i] * nominalHeight;
            if (y2 != 0) {
                float y = nominalBottom - (y2 + lastY2) / 2;
                // The first nonzero bin drops the path to the baseline at its own x before rising,
                // so leading empty bins add no area.
                if (onlyZero) {
                    path.lineTo(x, nominalBottom);
                    onlyZero = false;
                }
                path.lineTo(x, y);
                lastY2 = y2;
                lastX = x;
            }
        }
        // Returning along the baseline to the right edge closes a region for the first drawPath to
        // fill.
        path.lineTo(lastX, nominalBottom);
        path.lineTo(width, nominalBottom);
        path.close();

        // SCREEN blending lightens where channels overlap, so the three fills combine rather than
        // cover each other. The second pass strokes a 2 px grey outline.
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(255, 200, 200, 200);
        canvas.drawPath(path, paint);
    }

    public float dpToPx(float dp) {
        final Resources res = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public void resetCurves() {
        if (curveData != null) {
            curveData.reset();
        }
    }

    @Override
    public void checkItem(int resId) {
        // The id is used directly as the channel index, so callers pass 0 for all channels or 1 to
        // 3 for one channel.
        channelIndex = resId;
        invalidate();
    }

    @Override
    public void setEnabledState(boolean enabled) {
        setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onColorsChanged(int[] result) {
        // result must hold at least 768 values: red in 0..255, green in 256..511 and blue in
        // 512..767.
        System.arraycopy(result, 0, redValues, 0, 256);
        System.arraycopy(result, 256, greenValues, 0, 256);
        System.arraycopy(result, 512, blueValues, 0, 256);
        invalidate();
    }

    @Override
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);

        // red
        if (channelIndex == 0 || channelIndex == 1) {
            drawHistogram(canvas, redValues, Color.RED, PorterDuff.Mode.SCREEN);
        }
        // green
        if (channelIndex == 0 || channelIndex == 2) {
            drawHistogram(canvas, greenValues, Color.GREEN, PorterDuff.Mode.SCREEN);
        }
        // blue
        if (channelIndex == 0 || channelIndex == 3) {
            drawHistogram(canvas, blueValues, Color.BLUE, PorterDuff.Mode.SCREEN);
        }

        if (channelIndex == 0) { // 全ブロック選択されたときだけ他のカーブも描画する
            // マスターチャンネル以外の ひかえめなcurveの描画
            for (int i = 0; i < 4; i++) {
                Curve curve = curveData.getCurve(i);
                if (i != channelIndex && !curve.isDefault()) {
                    curve.draw(canvas, Curve.getChannelColor(i), getWidth(), getHeight(), false, touchMoved);
                }
            }
        }

        // カレントチャンネルのカーブ描画（indicator有効）
        curveData.getCurve(channelIndex).draw(canvas, Curve.getChannelColor(channelIndex), getWidth(), getHeight(), true, touchMoved);
    }


    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Multi-finger events are consumed but ignored, so pinches neither edit the curve nor pass
        // through.
        if (event.getPointerCount() != 1) {
            return true;
        }
        float margin = Curve.getIndicatorSize() / 2;
        float x = event.getX();
        if (event.getX() < margin) {
            x = margin;
        }
        float y = event.getY();
        if (y < margin) {
            y = margin;
        }
        if (x > (getWidth() - margin)) {
            x = getWidth() - margin;
        }
        if (y > (getHeight() - margin)) {
            y = getHeight() - margin;
        }

        // Clamped coordinates are shifted and scaled into 0..1 across the area inside the margins.
        // With width 1000 and margin 20, x 520 maps to 500 / 960 ≈ 0.52, and x 5 maps to 0.
        x = x - margin;
        y = y - margin;
        x = x / (getWidth() - margin * 2);
        y = y / (getHeight() - margin * 2);

        // A release short of the right and bottom edges resets all drag state. A release at x ≥
        // 0.995 or y = 1 skips this block, and the later ACTION_UP block resets drag state and
        // clears the selection.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (x < 0.995 && y < 1)) {
            dragPoint = null;
            dragIndex = -1;
            pointAdded = false;
            if (pointRemoved) {
                pointRemoved = false;
            }
            touchMoved = false;
            return true;
        }

        // After a point is deleted, the rest of that drag is swallowed until release, so one drag
        // removes at most one point.
        if (pointRemoved && event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            touchMoved = true;
            Curve curve = curveData.getCurve(channelIndex);

            int index = dragIndex;

            // Only the first move of a drag chooses a point. ACTION_DOWN is not handled, so later
            // moves reuse dragIndex.
            if (dragPoint == null) {
                index = findNearestPoint(x, y);

                if (index == -1) {
                    dragPoint = new CurvePoint(x, y);
                    index = curve.addPoint(dragPoint);
                    if (index == -1) {
                        pointAdded = false;
                        dragPoint = null;
                    } else {
                        pointAdded = true;
                    }
                } else {
                    dragPoint = curve.getPoint(index);
                }
                dragIndex = index;
            }

            // The first point cannot be dragged past x 0.95, and the last point not below 0.05.
            if (index == 0 && x > 0.95) {// 左端
                x = 0.95f;
            }
            if (index == curve.getPointCount() - 1 && x < 0.05) {
                x = 0.05f;
            }
            boolean valid = curve.canMovePoint(x, index);// 追加・更新できるかチェック
            if (valid) {
                curve.movePoint(index, x, y);
            } else {

                // When the move is refused the point is deleted, but this never takes a curve
                // below two points.
                if (index != -1 && curve.getPointCount() > 2) { // 点無視・削除
                    curve.removePoint(index);
                    pointRemoved = true;
                }
            }
            if(controller!=null) {
                EditorDataSource dataSource = controller.getDataSource();
                if(dataSource != null) {
                    // Each move wraps the whole curve set in a new Pausable built from curveData
                    // and asks for process requests. One request goes to applyOperation, several
                    // go to setFilters, and none does nothing.
                    List<ProcessRequest> requests = dataSource.createFilterItems(Collections.singletonList(
                                new Pair<>(CurvesFilter.class, new CurvesFilter.Pausable(curveData))), false);
                    if(requests.size() == 1){
                        controller.applyOperation(requests.get(0));
                    }else if (requests.size() > 1) {
                        controller.setFilters(requests);
                    }
                }

            }
            invalidate();
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Release also clears the curve's selected point, which the earlier release path
            // leaves as it is.
            curveData.getCurve(channelIndex).setSelectedPoint(null);
            dragPoint = null;
            dragIndex = -1;
            pointAdded = false;
            pointRemoved = false;
            touchMoved = false;
        }
        return true;
    }

    @Override
    public void setCheckedId(int id) {
        checkedId = id;
    }


    public void setController(EditorHost controller) {
        this.controller = controller;
    }
}

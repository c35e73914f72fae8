/*
 * Keeps a user's stroke on an image layer, either freehand or a shape spanned by start and end
 * points, plus an eraser path. Touch events grow path, eraserPath or the end point and refresh the
 * item. drawContent draws the shape, then the eraser path with DST_OUT inside its own layer. A
 * lift posts an ActionCommitTask that stops further drawing. parse and writeExtra read and write
 * the same parameter keys, and setBounds fills matrix2 so strokes stored in older coordinates
 * follow the item's new bounds.
 */
package com.quavitix.lib.photos.editor.brush;

import com.alibaba.fastjson.JSON;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.layer.BaseImageLayer;
import com.quavitix.lib.photos.editor.layer.GroupLayer;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.crop.CropSelector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public abstract class StrokeBrush extends OverlayItem {
    protected final GroupLayer host;
    protected final StrokePath path;
    protected final StrokePath eraserPath;
    protected PorterDuffXfermode xfermode;
    protected final Paint paint;
    /**
     * A value of -1 means no shape point has been set yet; RectangleBrush checks startX for this.
     */
    protected float startX = -1, startY = -1;
    protected float endX = -1, endY = -1;
    /**
     * Set to -1 on each non-eraser press and to the lift time on a drawing lift; ActionCommitTask
     * compares against it.
     */
    long downTime;
    /**
     * Starts true and becomes false after a commit or a call to setEraserMode or setErasing(true).
     * Once false, presses no longer extend the stroke.
     */
    boolean canDraw = true;
    private Matrix matrix2;
    private Handler handler;
    private int paintColor = Color.RED;
    private int paintSize = 10;
    private int shapeType = 0;

    private RectF pathBounds = new RectF();
    private float downX2, downY2;
    private float lastTouchX, lastTouchY;
    private boolean paramsLoaded = false;
    /**
     * UNIT_RECT marks "not yet recorded"; the first setBounds replaces it with the item's origin
     * bounds, which later calls scale against.
     */
    private RectF originPathBounds = new RectF(CropSelector.UNIT_RECT);
    private int touchSlop = 0;
    private boolean moved = false;
    private boolean eraserMode = false;
    /**
     * A stroke whose padded bounds stay within this many pixels on both sides is cleared at commit
     * rather than kept.
     */
    int boundSize = 0;


    public StrokeBrush(GroupLayer host) {
        super(host);
        setControlMode(8);
        setRotatable(false);
        setShowFrame(false);
        this.host = host;
        this.path = new StrokePath("path");
        this.eraserPath = new StrokePath("eraserPath");

        // Eraser strokes cut out what has been drawn
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(paintColor);
        paint.setStrokeWidth(paintSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        matrix2 = new Matrix();
        handler = new Handler(Looper.getMainLooper());

        touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
        boundSize = host.getContext().getResources().getDimensionPixelSize(R.dimen.editor_brush_bound_size);
    }

    @Override
    public Object parse(JSONObject jsonObject, ProcessStage processStage) {
        super.parse(jsonObject, processStage);
        JSONObject object = jsonObject.getJSONObject("Params");
        if (object.containsKey("path")) {
            this.path.readFrom(object, processStage);
        }
        if (object.containsKey("eraserPath")) {
            this.eraserPath.readFrom(object, processStage);
        }

        paintColor = object.getIntValue("paintColor");
        paintSize = object.getIntValue("paintSize");

        paint.setColor(paintColor);
        paint.setStrokeWidth(paintSize);

        shapeType = object.getIntValue("shapeType");
        // Shape points are stored only for non-freehand types, so they are only read back for
        // them.
        if (shapeType != 0) {
            startX = object.getFloatValue("startX");
            startY = object.getFloatValue("startY");
            endX = object.getFloatValue("endX");
            endY = object.getFloatValue("endY");
        }

        JSONArray boundArray = object.getJSONArray("originPathBounds");
        // The bounds are read only from an array of exactly four entries, in writeExtra's order
        // left, top, right, bottom.
        if (boundArray != null && boundArray.size() == 4) {
            float[] bounds = new float[4];
            for (int i = 0; i < 4; ++i) {
                float bd = boundArray.getFloatValue(i);
                bounds[i] = bd;
            }
            originPathBounds.set(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
        paramsLoaded = true;
        return null;
    }

    @Override
    public void setBounds(RectF hostBounds, RectF selBounds, RectF picBounds, boolean isInit) {
        super.setBounds(hostBounds, selBounds, picBounds, isInit);
        // The first call records the origin bounds. Later calls set matrix2 to new over recorded
        // size: a recorded width of 500 and a new width of 1000 give scaleX 2.
        if (CropSelector.UNIT_RECT.equals(originPathBounds)) {
            originPathBounds.set(getOriginBounds());
        } else {
            RectF newBounds = getOriginBounds();
            float scaleX = newBounds.width() / originPathBounds.width();
            float scaleY = newBounds.height() / originPathBounds.height();

            // On releases before P, the matrix is set only for a brush restored by parse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || paramsLoaded) {
                matrix2.reset();
                matrix2.setScale(scaleX, scaleY);
            }
        }


    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // The fields from super.writeJson are wrapped in one JSON object.
        jsonWriter.beginObject();
        super.writeJson(jsonWriter);
        jsonWriter.endObject();
    }

    @Override
    protected void writeExtra(JsonWriter writer) throws IOException {
        this.path.writeTo(writer);
        // The eraser path is omitted when empty; parse checks for its key, so the two agree.
        if (!eraserPath.isEmpty())
            this.eraserPath.writeTo(writer);

        writer.name("paintColor");
        writer.value(paintColor);

        writer.name("paintSize");
        writer.value(paintSize);

        writer.name("shapeType");
        writer.value(shapeType);

        if (shapeType != 0) {
            writer.name("startX");
            writer.value(startX);

            writer.name("startY");
            writer.value(startY);

            writer.name("endX");
            writer.value(endX);

            writer.name("endY");
            writer.value(endY);
        }


        writer.name("originPathBounds");
        writer.beginArray();
        writer.value(originPathBounds.left);
        writer.value(originPathBounds.top);
        writer.value(originPathBounds.right);
        writer.value(originPathBounds.bottom);
        writer.endArray();
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        paint.setColor(this.paintColor);
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    public void setPaintSize(int brushSize) {
        this.paintSize = brushSize;
        paint.setStrokeWidth(paintSize);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // A new brush gets a layer the size of origin plus item bounds. A restored one covers the
        // canvas size scaled back through matrix2 on both sides of zero. For example, a canvas
        // 1000 wide with matrix scale 0.5 gives factor 2 and a layer from -2000 to 2000.
        // The stroke is drawn in the view's coordinates through matrix2, not through the item's
        // matrix that draw() joined to the canvas: that join is undone first.
        canvas.restore();
        if (!paramsLoaded) {
            canvas.saveLayer(0f, 0f, getOriginBounds().width() + getBounds2().width(), getOriginBounds().height() + getBounds2().height(),
                    null, Canvas.ALL_SAVE_FLAG);
        } else {
            float w = canvas.getWidth();
            float h = canvas.getHeight();

            tmpPoints[0] = w;
            tmpPoints[1] = h;
            matrix2.mapPoints(mappedPoints, tmpPoints);

            float scaleX = tmpPoints[0] / mappedPoints[0];
            float scaleY = tmpPoints[1] / mappedPoints[1];

            w *= scaleX;
            h *= scaleY;
            canvas.saveLayer(-w, -h, w, h, null, Canvas.ALL_SAVE_FLAG);
        }
        // matrix2 maps points recorded at the first bounds onto the current bounds.
        canvas.concat(matrix2);

        drawShape(canvas);
        // DST_OUT inside the saved layer removes only this item's own pixels, not the picture
        // beneath. The xfermode stays set on the shared paint afterwards.
        paint.setXfermode(xfermode);
        canvas.drawPath(eraserPath, paint);
        // This closes the saveLayer and composites the finished layer onto the canvas.
        canvas.restore();
    }

    protected abstract void drawShape(Canvas canvas);

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
        // canDraw is turned off on every call, even when leaving eraser mode, so ordinary drawing
        // does not resume by itself.
        this.canDraw = false;
    }

    /**
     * Called when the brush panel closes: true ends drawing on this stroke, as a commit does.
     */
    public void setErasing(boolean erasing) {
        this.canDraw = !erasing;
    }

    public void setShapeType(int newVal) {
        shapeType = newVal;
    }

    @Override
    public RectF getBounds2() {
        // An empty path returns the stored pathBounds unchanged, which is empty after clearPaths.
        if (path == null || path.isEmpty())
            return pathBounds;
        path.computeBounds(pathBounds, false);
        // Padding of twice the stroke width per side covers the drawn stroke. A path from
        // (100,100) to (300,200) with size 10 gives (80,80,320,220). The same RectF is returned on
        // each call.
        pathBounds.left -= (paintSize * 2);
        pathBounds.right += (paintSize * 2);
        pathBounds.top -= (paintSize * 2);
        pathBounds.bottom += (paintSize * 2);

        return pathBounds;
    }

    @Override
    public synchronized void refresh() {
        // The item is flagged as needing an update before the parent refresh runs.
        this.needsUpdate.set(true);
        super.refresh();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // While drawing or erasing, the host layer's own gestures are switched off and the press
        // is claimed, so the finger draws instead of moving the item.
        if (canDraw || eraserMode) {
            if (((BaseImageLayer) host) != null) {
                ((BaseImageLayer) host).setEnabled(false);
                return true;
            }
        }

        // Otherwise the parent's handling decides, with a hit test on the item as a fallback.
        boolean down = super.onDown(e);
        if (!down) {

            float touchX = e.getX();
            float touchY = e.getY();

            down = containsPoint(touchX, touchY);
        }

        return down;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Coordinates are cut to whole pixels before they go into the paths.
        float pointerX = (int) event.getX();
        float pointerY = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX2 = event.getX();
                downY2 = event.getY();

                if (eraserMode) {
                    eraserPath.moveTo(pointerX, pointerY);
                } else {
                    // Resetting downTime stops a pending commit task from acting on this new
                    // press.
                    downTime = -1;
                    if (canDraw) {
                        if (shapeType != 0) {
                            startX = pointerX;
                            startY = pointerY;
                        } else {
                            path.moveTo(pointerX, pointerY);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - downX2);
                int dy = (int) (event.getY() - downY2);

                // Nothing is recorded until the finger has moved beyond the touch slop from the
                // press point.
                moved = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    // Moves over 3 px add a quadratic curve with the last point as control and the
                    // midpoint as end: last (10,10) and now (20,14) give end (15,12). Smaller
                    // moves add a straight line.
                    if (Math.abs(lastTouchX - pointerX) > 3.0f || Math.abs(lastTouchY - pointerY) > 3.0f) {
                        if (eraserMode) {
                            eraserPath.quadTo(lastTouchX, lastTouchY, (pointerX + lastTouchX) / 2, (pointerY + lastTouchY) / 2);
                        } else {
                            if (shapeType == 0 && canDraw) {
                                path.quadTo(lastTouchX, lastTouchY, (pointerX + lastTouchX) / 2, (pointerY + lastTouchY) / 2);
                            }
                        }

                    } else {
                        if (eraserMode) {
                            eraserPath.lineTo(pointerX, pointerY);
                        } else {
                            if (shapeType == 0 && canDraw) {
                                path.lineTo(pointerX, pointerY);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //非第一个按下的触点抬起
                pointerX = (int) event.getX(1);
                pointerY = (int) event.getY(1);
                if (shapeType == 0)
                    path.moveTo(pointerX, pointerY);

                if (((BaseImageLayer) host) != null) {
                    ((BaseImageLayer) host).setEnabled(true);//使能手势
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (((BaseImageLayer) host) != null) {
                    ((BaseImageLayer) host).setEnabled(true);
                }
                if (eraserMode) {
                    eraserPath.setLastPoint(pointerX, pointerY);
                } else {
                    if (canDraw && shapeType == 0) {
                        path.setLastPoint(pointerX, pointerY);
                    }

                    // The lift time is stamped and a commit task is posted 300 ms later on the
                    // main looper; a press before then cancels it through downTime.
                    if (canDraw) {
                        downTime = System.currentTimeMillis();
                        path.setLastPoint(pointerX, pointerY);
                        handler.postDelayed(new ActionCommitTask(this), 300);
                    }
                }
                break;
            default:
                break;
        }

        // The last point is kept as the control point for the next curve segment.
        lastTouchX = pointerX;
        lastTouchY = pointerY;

        // For shapes, the end point follows each event while drawing is allowed, so the shape
        // stretches with the finger.
        if (shapeType != 0 && canDraw) {
            endX = pointerX;
            endY = pointerY;
        }


        refresh();

        return true;
    }

    protected void clearPaths() {
        // Only the main path and its bounds are cleared; eraserPath is kept.
        path.reset();
        pathBounds.setEmpty();
        setShowFrame(false);
    }

    /**
     * These scratch arrays are reused by drawContent for mapping the canvas size through matrix2.
     */
    private float[] tmpPoints = new float[2];
    private float[] mappedPoints = new float[2];

    public int getPaintColor() {
        return paintColor;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public int getShapeType() {
        return shapeType;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }
}

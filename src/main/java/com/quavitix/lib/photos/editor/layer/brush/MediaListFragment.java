/*
 * Binds one image to one shape cell of a collage layer: it receives a processed bitmap, fits it
 * with a matrix so it covers the shape's bounds, and draws it clipped to a rounded rectangle or to
 * the shape's own path, with a border and edge drag handles on top. Touch events go first to a
 * pinch detector, then either pan the image or drag a handle, and handle drags are passed to the
 * host layer through TransformListener. Pan, scale, flip, rotation, corner radius and bounds are
 * written to JSON and read back, and loading sets resetPending so the next fit rescales the saved
 * pan. The fit in updateTransform needs both imageRect, set when a bitmap arrives, and itemBounds,
 * taken from the shape, before it can run.
 */
package com.quavitix.lib.photos.editor.layer.brush;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.quavitix.lib.photos.editor.g.ItemList;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.brush.Brush;
import com.quavitix.lib.photos.editor.controls.EditorHelper;
import com.quavitix.lib.photos.editor.controls.ToolbarCallbacks;
import com.quavitix.lib.photos.editor.g.DeviceUtils;
import com.quavitix.lib.photos.editor.g.Pair2;
import com.quavitix.lib.photos.editor.layer.CollageLayer;
import com.quavitix.lib.photos.editor.layout.Line;
import com.quavitix.lib.photos.editor.layout.QuadrangleShape;
import com.quavitix.lib.photos.editor.layout.Shape;
import com.quavitix.lib.photos.editor.layout.ShapeType;
import com.quavitix.photos.imagefilters.transform.Flip;
import com.quavitix.photos.imageprocs.ProcessGroup;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.crop.CropSelector;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MediaListFragment implements Brush<ProcessGroup>, ItemCallback<EditImage>, Shape.ShapeListener<Shape>, ToolbarCallbacks {

    private final CollageLayer context;
    private Uri imageUri;
    private Bitmap bitmap;
    private EditImage processedImage;
    /**
     * Maps bitmap pixels into view space; rebuilt by updateTransform and nudged further by
     * applyScale.
     */
    private final Matrix matrix = new Matrix();

    private RectF imageRect;
    private RectF itemBounds;
    /**
     * Bitmap rect as last mapped by matrix; also used as the previous size when a restored pan is
     * rescaled.
     */
    private RectF fitBounds = new RectF();

    private Path strokePath = new Path();
    private TransformListener listener;
    private Matrix strokeMatrix = new Matrix();
    /**
     * Set by loadFromJson and cleared by the next updateTransform, so the saved pan and scale are
     * adapted once to the new fit.
     */
    private boolean resetPending = false;
    private boolean scaling = false;
    /**
     * Starts as the unit rect; applyCropRect compares against it to decide whether the shape
     * bounds need rescaling.
     */
    private final RectF originBounds = new RectF(CropSelector.UNIT_RECT);

    private Path clipPath = new Path();
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Pan offset applied as a canvas translation in draw, on top of matrix.
     */
    private float translateX = 0, translateY = 0;
    private float degree = 0;
    private float scaleX = 1, scaleY = 1;
    private Flip flipMode = Flip.NONE;
    private float flipX = 1, flipY = 1;
    private float fillet = 0;
    private Paint paint;
    private Shape item;

    private ScaleGestureDetector scaleDetector;
    private int borderColor;
    private int lastX;
    private int lastY;
    private boolean regular = true;

    /** Tolerance for the distance between a point and a line. */
    private final float tolerance;

    private final DashPathEffect dashEffect;
    /**
     * Starts true and keeps its last value, so plain pans redraw unless a handle drag was last
     * told not to refresh.
     */
    private boolean needsRefresh = true;
    private Resources resources;
    /**
     * first holds the dragged line id, or -1 when no handle is held; second holds that line.
     */
    private final Pair2<Integer, Line> selectedPoint;
    /**
     * Bit mask: bit 8 shows the handles and allows pinch, bit 16 makes the border dashed, bit 32
     * hides the border.
     */
    private int flags;
    /**
     * One entry per draggable edge, pairing the line with the icon drawn at its midpoint.
     */
    private List<Pair2<Line, Drawable>> controlPoints;
    private int iconSize;

    /**
     * Constructor.
     *
     * @param context The layer that hosts this item.
     * @param item The image as UI element.
     */
    public MediaListFragment(final CollageLayer context, final Shape item) {
        this.context = context;
        final Resources resources2 = context.getContext().getResources();
        this.resources = resources2;
        this.item = item;
        this.item.setListener(this);

        iconSize = resources2.getDimensionPixelSize(R.dimen.editor_sizeElementIcon);

        // The host layer is also the listener, so every drag and image change is reported back to
        // it.
        this.listener = context;

        tolerance = context.getContext().getResources().getDimension(R.dimen.editor_toleranceDistPoint2Line);

        controlPoints = new ArrayList<>();
        // Only quadrangle shapes get drag handles; other shapes leave the list empty.
        if (this.item instanceof QuadrangleShape) {
            buildControlDrawables(controlPoints, (QuadrangleShape) this.item, resources2, iconSize);
        }

        selectedPoint = new Pair2<>(-1, null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Dashes of 5 pixels drawn with gaps of 15.
        dashEffect = new DashPathEffect(new float[] { 5, 15 }, 0);
        // Starts with bit 32 set, so drawOverlay shows no border until setFlags clears it.
        flags = 32;
        scaleDetector = new ScaleGestureDetector(this.context.getContext(), this);
        borderColor = resources2.getColor(R.color.editor_color_bolder);
    }

    /**
     * Clears the list, then adds one icon per edge that has a relation: keys 0 and 2 get the
     * horizontal drag icon, keys 1 and 3 the vertical one, and any other key is skipped because no
     * icon is chosen. Each icon is sized iconSize square at the origin; positionControls moves it
     * later.
     */
    private static void buildControlDrawables(List<Pair2<Line, Drawable>> controlPoints, QuadrangleShape item, Resources resources, int iconSize) {
        controlPoints.clear();
        Drawable icon;
        final ItemList currentState = item.getEdges();
        for (int i = 0; i < currentState.size(); i++) {
            Line p = (Line) currentState.valueAt(i);
            if (p.getRelation() != null) {
                icon = null;
                switch (currentState.keyAt(i)) {
                    case 0:
                    case 2:
                        icon = resources.getDrawable(DeviceUtils.isHighDensity() ? R.drawable.ic_drag_horizonal1 : R.mipmap.ic_drag_horizonal_img);
                        break;
                    case 1:
                    case 3:
                        icon = resources.getDrawable(DeviceUtils.isHighDensity() ? R.drawable.ic_drag_vertical1 : R.mipmap.ic_drag_vertical_img);
                        break;
                }
                if (icon != null) {
                    icon.setBounds(0, 0, iconSize, iconSize);
                    controlPoints.add(new Pair2<>(p, icon));
                }
            }
        }
    }

    /**
     * Rebuilds matrix so the bitmap covers the item bounds, centered, then applies scale and flip
     * around the image center and stores the result in fitBounds. Dividing by both image sizes
     * means a zero-sized bitmap or a null imageRect or itemBounds must not reach it.
     */
    private void updateTransform() {
        float imageWidth = imageRect.width();
        float imageHeight = imageRect.height();

        float frameWidth = itemBounds.width();
        float frameHeight = itemBounds.height();

        if (imageWidth >= 0) {
            if (frameWidth == imageWidth) {
            }
        }
        if (imageHeight >= 0) {
            if (frameHeight < imageHeight) {
            } else if (frameHeight == imageHeight) {

            }
        }

        float dx = 0, dy = 0, scale = 1;

        // Comparing cross products avoids dividing: an image wider than the frame is scaled to the
        // frame height and centered across, otherwise to the frame width. Example: a 200x100 image
        // in a 100x100 frame gives 20000 > 10000, so scale 1 and dx = (100 - 200) / 2 = -50.
        if (imageWidth * frameHeight > frameWidth * imageHeight) {
            scale = frameHeight / imageHeight;
            dx = (frameWidth - imageWidth * scale) * .5f;
        } else {
            scale = frameWidth / imageWidth;
            dy = (frameHeight - imageHeight * scale) * .5f;
        }

        // centerX minus half the width equals the frame's left edge, so this moves the centered
        // image to the item's position; with left 30 the dx above becomes -20.
        dx += itemBounds.centerX() - frameWidth / 2;
        dy += itemBounds.centerY() - frameHeight / 2;
        /* Makes sure "drawable" is centered within the drawable area. */

        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        RectF mapRect = new RectF();
        matrix.mapRect(mapRect, imageRect);
        float px = mapRect.centerX();
        float py = mapRect.centerY();

        // A restored pan was measured against the old fit, so it is scaled by the ratio of the new
        // mapped size to the old fitBounds; a mapped width of 200 over an old width of 100 doubles
        // translateX.
        if (resetPending) {
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                float rateX = mapRect.width() / fitBounds.width();
                float rateY = mapRect.height() / fitBounds.height();

                translateX = translateX * rateX;
                translateY = translateY * rateY;
            }
        } else {
            matrix.postScale(scaleX, scaleY, px, py);
        }

        px = mapRect.centerX();
        py = mapRect.centerY();
        // In both branches scaleX and scaleY are applied exactly once, about the fitted image
        // center; the reset path just combines them with the flip in one step.
        if (resetPending) {
            resetPending = false;
            matrix.postScale(1 * flipX * scaleX, 1 * flipY * scaleY, px, py);
        } else {
            matrix.postScale(1 * flipX, 1 * flipY, px, py);
        }

        // Kept as the latest mapped image rect for applyScale and the next restored pan.
        matrix.mapRect(fitBounds, imageRect);
    }

    /**
     * Positions the control points in the center of their respective line.
     */
    private void positionControls() {
        if (controlPoints != null) {
            for (Pair2<Line, Drawable> control : controlPoints) {
                Line line = control.first;
                Drawable d = control.second;
                if (line != null && d != null) {
                    PointF center = line.getMidpoint();
                    final Rect iconBounds = d.getBounds();
                    // Moves the icon so its center lands on the line midpoint, truncated to whole
                    // pixels; the icon size is kept.
                    iconBounds.offset((int) center.x - iconBounds.centerX(), (int) center.y - iconBounds.centerY());
                    d.setBounds(iconBounds);
                }
            }
        }
    }

    /**
     * Restores a saved cell: IMAGE becomes the group's uri, each PRESETS entry becomes one
     * ProcessRequest for that uri, and Params fills the pan, scale, flip, rotation, corner and
     * bounds fields. This object is registered as the result callback of every request and of the
     * group.
     */
    public ProcessGroup loadFromJson(JSONObject json, ProcessStage stage) {
        resetPending = true;
        // IMAGE
        Uri uri = Uri.parse(json.getString("IMAGE"));

        ProcessGroup group = new ProcessGroup(stage, uri);

        //Operations
        JSONArray colorArray = json.getJSONArray("PRESETS");
        // A missing PRESETS array gives a count of 0, so the group has no tasks.
        for (int i = 0, count = colorArray == null ? 0 : colorArray.size(); i < count; i++) {
            JSONObject ctJson = colorArray.getJSONObject(i);

            int type = ctJson.getIntValue("ProcessType");
            ProcessRequest processor = new ProcessRequest(stage, type);
            processor.setResultCache(this);

            processor.setUri(uri);
            processor.fromJson(ctJson, stage);
            group.addTask(processor);
        }

        //Params
        JSONObject paramsJson = json.getJSONObject("Params");
        if (paramsJson != null) {
            this.translateX = paramsJson.getFloat("TranslateX");
            this.translateY = paramsJson.getFloat("TranslateY");
            this.scaleX = paramsJson.getFloat("ScaleX");
            this.scaleY = paramsJson.getFloat("ScaleY");
            this.flipX = paramsJson.getFloat("FlipX");
            this.flipY = paramsJson.getFloat("FlipY");
            this.degree = paramsJson.getFloat("Degree");
            this.fillet = paramsJson.getFloat("Fillet");
            this.regular = paramsJson.getBoolean("isRegular");
            JSONArray originArr = paramsJson.getJSONArray("OriginMapViewBounds");
            // Bounds arrays are applied only when they hold exactly four values, left, top, right,
            // bottom, as writeJson stores them.
            if (originArr != null && originArr.size() == 4) {
                originBounds.set(originArr.getFloat(0), originArr.getFloat(1), originArr.getFloat(2), originArr.getFloat(3));
            }
            JSONArray boundArr = paramsJson.getJSONArray("FitBounds");
            if (boundArr != null && boundArr.size() == 4) {
                fitBounds.set(boundArr.getFloat(0), boundArr.getFloat(1), boundArr.getFloat(2), boundArr.getFloat(3));
            }
        }

        group.setResultCache(this);
        return group;
    }

    @Override
    public void onFinished() {
    }

    /**
     * Java's % keeps the sign, so 370 becomes 10 and -370 becomes -10; the range is open at plus
     * and minus 360.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        this.degree %= 360;
    }

    @Override
    public void onToolSelected(int tabId) {
        if (item != null) {
            item.setScaleX(tabId);
        }
    }

    /**
     * Moves the shape to newOrigin. When a load is pending or the bounds were already set away
     * from the unit rect, the shape also gets a scale from old to new size, e.g. a width from 0.5
     * to 1 gives rateX 2. The image is refit only once a bitmap exists; the handles are always
     * repositioned.
     */
    public void applyCropRect(final RectF newOrigin, RectF mapViewBounds, RectF bounds, boolean b) {
        Matrix transform = null;
        if (resetPending || !CropSelector.UNIT_RECT.equals(originBounds)) {
            float rateX = newOrigin.width() / originBounds.width();
            float rateY = newOrigin.height() / originBounds.height();
            transform = new Matrix();
            transform.postScale(rateX, rateY);
        }

        originBounds.set(newOrigin);
        item.setBounds(newOrigin.left, newOrigin.top, newOrigin.right, newOrigin.bottom, transform);
        itemBounds = item.getBounds();
        if (bitmap != null) {
            updateTransform();
        }
        positionControls();
    }

    public void setImageUri(final Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(imageUri.toString());

        EditHistory history = context.getEditor().getListener().loadImageInfo(imageUri);
        if (history != null) {
            history.writeJson(writer);
        }
        //Params
        writer.name("Params");
        writer.beginObject();

        //Export Params
        writer.name("TranslateX");
        writer.value(translateX);
        writer.name("TranslateY");
        writer.value(translateY);

        writer.name("ScaleX");
        writer.value(scaleX);
        writer.name("ScaleY");
        writer.value(scaleY);

        writer.name("FlipX");
        writer.value(flipX);
        writer.name("FlipY");
        writer.value(flipY);
        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);

        writer.name("isRegular");
        writer.value(regular);

        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();

        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left);
        writer.value(fitBounds.top);
        writer.value(fitBounds.right);
        writer.value(fitBounds.bottom);
        writer.endArray();
        //End params

        writer.endObject();
        writer.endObject();
    }

    @Override
    public void onChanged(Shape item) {
        itemBounds = this.item.getBounds();
        if (bitmap != null) {
            updateTransform();
        }
        positionControls();
    }

    public void setItem(Shape item, boolean regular) {
        this.regular = regular;
        // Nothing happens when the same shape is passed again. Otherwise handles are rebuilt
        // for the new shape, or cleared if it is not a quadrangle.
        if (this.item != item) {
            this.item = item;
            if (this.item instanceof QuadrangleShape) {
                buildControlDrawables(controlPoints, (QuadrangleShape) this.item, resources, iconSize);
            } else {
                controlPoints.clear();
            }
            this.item.setListener(this);
            // When the layer reports a change, the new shape takes the stored originBounds with no
            // rescale and the image and handles are refit to it.
            if (context.isChanged()) {
                this.item.setBounds(originBounds.left, originBounds.top, originBounds.right, originBounds.bottom, null);
                itemBounds = this.item.getBounds();
                if (bitmap != null) {
                    updateTransform();
                }
                positionControls();
            }
        }
    }

    /**
     * Turns the flip mode into sign multipliers that updateTransform applies about the image
     * center; the refit runs only when both rects exist.
     */
    public void setFlipMode(final Flip flipMode) {
        this.flipMode = flipMode;

        switch (this.flipMode) {
            case HORIZONTAL:
                flipX = -1;
                flipY = 1;
                break;
            case VERTICAL:
                flipX = 1;
                flipY = -1;
                break;
            case BOTH:
                flipX = -1;
                flipY = -1;
                break;
            case NONE:
                flipX = 1;
                flipY = 1;
                break;
        }
        if (imageRect != null && itemBounds != null) {
            updateTransform();
        }
    }

    @Override
    public void onChanged(EditImage result) {
        // Releases the previous image before keeping the new one. A null result clears the image.
        if (processedImage != null) {
            processedImage.release();
        }
        processedImage = result;
        bitmap = result != null ? result.getBitmap() : null;
        if (bitmap != null) {
            imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            updateTransform();
        }
        invalidateView();
        if (listener != null && result != null) {
            listener.onImageUriChanged(result.getUri());
        }
    }

    /**
     * Picks the selected or normal border color and asks the editor to redraw.
     */
    public void setHighlighted(boolean isSelected) {
        borderColor = isSelected ? resources.getColor(R.color.editor_color_bolder_swap) : resources.getColor(R.color.editor_color_bolder);
        invalidateView();
    }

    public void onFrameChanged(boolean orientationChanged, float width, float height, float areaRatio, float ratio, Matrix matrix, boolean forceUpdate) {

    }

    /**
     * Hit testing follows the shape's own geometry, not the rectangular bounds.
     */
    public boolean hitTest(final float x, final float y) {
        return item.containsPoint(x, y);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event first; while a pinch is active the event is taken
        // here and nothing else happens.
        scaleDetector.onTouchEvent(event);

        if (scaling) {
            return true;
        }

        int action = event.getAction();
        boolean result = false;
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch starts with any previous handle selection cleared; with flags exactly 8
                // on a quadrangle, the first handle icon under the finger is selected and the
                // listener is told.
                result = hitTest(x, y);
                selectedPoint.first = -1;
                selectedPoint.second = null;

                if (flags == 8 &&
                        (item instanceof QuadrangleShape)) {
                    if (controlPoints != null) {
                        for (Pair2<Line, Drawable> control : controlPoints) {
                            if (control.first != null && control.second != null) {
                                if (control.second.getBounds().contains(x, y)) {
                                    //active point selected with finger
                                    selectedPoint.first = ((QuadrangleShape) item).getLineId(control.first);
                                    selectedPoint.second = control.first;
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (selectedPoint.second != null && listener != null) {
                        listener.onTransformPressed(this);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Reads pointer index 1, which exists only when a second finger was down.
                x = (int) event.getX(1);
                y = (int) event.getY(1);
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {

                    float dx, dy;
                    // The Integer is unboxed for the switch; -1 or any other id without a case
                    // pans the image by the finger delta.
                    switch (selectedPoint.first) {
                        default: // no control point selected
                            dx = x - lastX;
                            dy = y - lastY;
                            translate(dx, dy);
                            break;
                        case 0:
                        case 2:
                            dy = (y - lastY);
                            Line point = selectedPoint.second;
                            if (listener != null) {
                                needsRefresh = listener.onDragStateChanged(false);
                                listener.onDragVertical(point, dy);
                            }
                            break;

                        case 1:
                        case 3:
                            dx = x - lastX;
                            point = selectedPoint.second;
                            if (listener != null) {
                                needsRefresh = listener.onDragStateChanged(true);
                                listener.onDragHorizontal(point, dx);
                            }
                            break;
                    }

                    if (needsRefresh) {
                        invalidateView();
                    }
                    lastX = x;
                    lastY = y;
                    result = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the selection is reported and cleared only if a handle was held;
                // plain pans just return the hit test.
                result = hitTest(x, y);
                if (selectedPoint != null && selectedPoint.first != null &&
                        !Integer.valueOf(-1).equals(selectedPoint.first)) {
                    if (listener != null) {
                        listener.onTransformReleased(this);
                    }
                    selectedPoint.first = -1;
                    selectedPoint.second = null;
                    invalidateView();
                }
                break;
            default:
                break;
        }

        // Every action stores the position, so the first move measures its delta from the down
        // point.
        lastX = x;
        lastY = y;
        return result;
    }

    /**
     * Swaps images and uris between two cells. Both processedImage fields are nulled first so the
     * onChanged calls do not release the image being handed to the other cell. Always returns
     * true.
     */
    public boolean copyStateFrom(MediaListFragment source) {
        final Uri uri = source.getImageUri();
        EditImage processedImage = source.getProcessedImage();
        EditImage ownImage = this.processedImage;
        source.processedImage = null;
        this.processedImage = null;

        source.setImageUri(this.imageUri);
        source.onChanged(ownImage);

        this.setImageUri(uri);
        this.onChanged(processedImage);

        return true;
    }

    public float getDegree() {
        return degree;
    }

    /**
     * focusX is used as the scale step: it is clamped to 0.95..1.05 per event, and the second
     * factor is that same clamped value, so both axes move together. Example: a step of 1.2
     * becomes 1.05 and scaleX goes from 1 to 1.05.
     */
    public void applyScale(final float focusX, final float focusY) {
        float scaleFactor = Math.max(0.95f, Math.min(focusX, 1.05f));
        float scaleFactor2 = Math.max(0.95f, Math.min(scaleFactor, 1.05f));
        scaleX *= scaleFactor;
        scaleY *= scaleFactor2;
        scaleX = Math.max(0.5f, Math.min(scaleX, 3.0f));
        scaleY = Math.max(0.5f, Math.min(scaleY, 3.0f));

        // The matrix is scaled only while both totals lie strictly inside 0.5..3, so a step that
        // ends on a limit changes scaleX and scaleY but not the matrix. imageRect must already be
        // set.
        if (scaleX < 3.0f && scaleX > 0.5f && scaleY < 3.0f && scaleY > 0.5f) {
            matrix.mapRect(fitBounds, imageRect);
            float px = fitBounds.centerX();
            float py = fitBounds.centerY();
            matrix.postScale(scaleFactor, scaleFactor2, px, py);
        }
    }

    @Override
    public void onToolChanged(final int progress) {
        // The progress value becomes the corner radius used for the rounded clip and border.
        this.fillet = progress;
        invalidateView();
    }

    @Override
    public void drawBackground(Canvas canvas) {

        int controlCode = flags;

        // Handles are drawn only when the layer order is 8 and bit 8 of the flags is set; each is
        // rotated about its own center by an angle taken from the tangent of its line's getScale
        // value, converted to degrees.
        if (context.getOrder() == 8
                && ((controlCode & 8) == 8)) {
            for (Pair2<Line, Drawable> control : controlPoints) {
                Line line = control.first;
                Drawable d = control.second;
                if (line != null && d != null) {
                    final float rotateDegree = (float) Math.toDegrees(Math.tan(line.getScale()));
                    final Rect point = d.getBounds();
                    int transCount = canvas.save();
                    canvas.rotate(rotateDegree, point.centerX(), point.centerY());
                    d.draw(canvas);
                    canvas.restoreToCount(transCount);
                }
            }
        }
    }

    @Override
    public ShapeType getToolInfo() {
        return EditorHelper.getInfo(this);
    }

    /**
     * Moves only the canvas translation used in draw; matrix and fitBounds are left as they are.
     */
    public void translate(final float dx, final float dy) {
        translateX += dx;
        translateY += dy;
    }

    @Override
    public void onOptionChanged(final int selectedTab) {
        if (item != null) {
            item.setScaleY(selectedTab);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        /* Draw border */
        int controlCode = flags;
        // The border needs layer order 8 and bit 32 clear. It is solid when bit 8 is set or bit 16
        // is clear, and dashed only when bit 16 is set and bit 8 is clear.
        if (context.getOrder() == 8
                && ((controlCode & 32) != 32)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setColor(borderColor);

            if ((controlCode & 8) == 8
                    || (controlCode & 16) != 16) {
                paint.setPathEffect(null);
            } else {
                paint.setPathEffect(dashEffect);
            }

            // strokePath is reused on every draw and overwritten with the current outline.
            Path path = strokePath;
            if (regular) {
                clipPath.reset();
                clipPath.addRoundRect(this.itemBounds, fillet, fillet, Path.Direction.CW);
                path.set(clipPath);
            } else {
                path.set(item.getPath());
            }
            strokeMatrix.reset();
            final float borderWidth = 5;
            // Shrinks the outline about its center by the 5 pixel stroke width so the stroke lies
            // inside the cell; a 100 pixel wide cell scales by 0.95.
            strokeMatrix.setScale((itemBounds.width() - borderWidth) / itemBounds.width(), (itemBounds.height() - borderWidth) / itemBounds.height()
                    , itemBounds.centerX(), itemBounds.centerY());
            path.transform(strokeMatrix);
            canvas.drawPath(path, paint);
        }
    }

    public RectF getBounds() {
        return itemBounds;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setBorderColor(final int color) {
        borderColor = color;
        invalidateView();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is set before the pan and rotation, so the image moves and turns under a fixed
        // cell outline.
        int transId = canvas.save();
        Path path;
        if (regular) {
            clipPath.reset();
            clipPath.addRoundRect(this.itemBounds, fillet, fillet, Path.Direction.CW);
            path = clipPath;
        } else {
            path = item.getPath();
        }
        canvas.clipPath(path);
        if (bitmap != null) {

            int transId2 = canvas.save();
            canvas.setDrawFilter(drawFilter);
            canvas.translate(translateX, translateY);
            // Because the pan is applied first, the rotation pivot is the item center shifted by
            // the pan.
            canvas.rotate(degree, itemBounds.centerX(), itemBounds.centerY());
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restoreToCount(transId2);
        }
        canvas.restoreToCount(transId);
    }

    public Flip getFlipMode() {
        return flipMode;
    }

    public void setFlags(int controlCode) {
        this.flags = controlCode;
    }

    public EditImage getProcessedImage() {
        return processedImage;
    }

    public int getFlags() {
        return flags;
    }

    public void invalidateView() {
        context.notifyEditor();
    }

    /**
     * Restores identity pan, scale, rotation and flip multipliers and refits when both rects
     * exist; the corner radius is left as it is.
     */
    public void reset2() {
        if (matrix != null) {
            scaleX = 1;
            scaleY = 1;
            degree = 0;
            flipX = 1;
            flipY = 1;
            translateX = 0;
            translateY = 0;
            if (imageRect != null && itemBounds != null) {
                updateTransform();
            }
            invalidateView();
        }

    }

    @Override
    public RectF getBounds2() {
        return itemBounds;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        applyScale(factor, factor);
        invalidateView();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A pinch starts only when flags equal 8 exactly; while it runs, onTouchEvent returns
        // early and no pan or handle drag happens.
        if (flags == 8) {
            scaling = true;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }


    /**
     * Callbacks to the host layer for handle presses and releases, per-axis handle drags, and
     * image uri changes; onDragStateChanged returns whether this cell should redraw after a drag
     * step.
     */
    public interface TransformListener {

        void onTransformPressed(MediaListFragment imageAdapter);

        void onDragVertical(Line point, float dy);

        void onDragHorizontal(Line point, float dx);

        void onTransformReleased(MediaListFragment imageAdapter);

        boolean onDragStateChanged(boolean direction);

        void onImageUriChanged(Uri imageUri);
    }
}

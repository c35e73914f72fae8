/*
 * Paints the editor's background as a solid colour, a tiled pattern, or a single photo scaled to
 * cover the layer. The source is loaded by a BackgroundDrawableTask built in applyParameter,
 * loadFromUri or restoreState, which gets this layer as its result cache; onChanged then stores
 * the drawable and repaints through notifyEditor. draw picks colour, photo or tiles from
 * showColor, the drawable's kind and customImage. saveState and restoreState keep a snapshot of
 * the choice. readJson and writeJson round-trip the same fields under one PARAMS object.
 */
package com.quavitix.lib.photos.editor.layer;

import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.quavitix.lib.photos.editor.CropLayer;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundDrawableTask;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.TaskBatch;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Takes no gestures: every touch, scroll, fling, scale and rotate callback below returns false or
 * does nothing, so input passes to other layers.
 */
public class BackgroundLayer extends BaseLayer<TaskBatch, List<BackgroundDrawableTask>> implements ItemCallback<Drawable> {

    private int order = 0;
    private final String tag = "BackgroundLayer";

    /**
     * Shared by the colour fill and bitmap draws, so its colour also sets the alpha used when
     * drawing bitmaps.
     */
    private Paint paint;
    private Drawable drawable;
    /**
     * -1 is 0xFFFFFFFF, opaque white, so a new layer fills white.
     */
    private int color = -1;
    private boolean showColor = true; //determine using background color or background image
    private String imageType = "photo";
    private String path;
    /**
     * Intrinsic size of the current drawable, set in onChanged and readJson.
     */
    private RectF bounds2;
    /**
     * Recomputed on every draw of a custom image to scale and centre the photo.
     */
    private Matrix matrix;
    private Matrix scaleMatrix;
    private boolean customImage = false;

    private int savedColor = -1;
    private String savedPath;
    private boolean savedShowColor = false;
    private boolean savedCustomImage = false;
    /**
     * Tile scale factor; it is applied only after readJson has set hasScale.
     */
    private float scale = 1f;
    private boolean hasScale = false;

    public BackgroundLayer(Context context, CropLayer editor) {
        super(context, editor);

        paint = new Paint();
        paint.setStrokeWidth(2f);
        matrix = new Matrix();
        scaleMatrix = new Matrix();
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    /**
     * The colour fill is used when showColor is set, and also when no BitmapDrawable has been
     * loaded, so a null or non-bitmap drawable still paints the colour.
     */
    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        if (showColor) {
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
        } else {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (customImage) {
                    fitBitmapToBounds(bitmap);
                    canvas.drawBitmap(bitmap, matrix, paint);
                } else {
                    // Scaling builds a new Bitmap on each draw; the drawable's own bitmap is left
                    // as it is.
                    if (hasScale) {
                        scaleMatrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
                    }
                    // Ceiling division, so the tiles cover the whole width: a width of 1000 with
                    // 300-pixel tiles gives (1000 + 299) / 300 = 4 columns, covering 1200, and the
                    // surplus is drawn off the edge.
                    int colRepeat = (int) (getWidth() + bitmap.getWidth() - 1) / bitmap.getWidth();
                    int rowRepeat = (int) (getHeight() + bitmap.getHeight() - 1) / bitmap.getHeight();

                    for (int i = 0; i < rowRepeat; i++) {
                        for (int j = 0; j < colRepeat; j++) {
                            canvas.drawBitmap(bitmap, bitmap.getWidth() * j, bitmap.getHeight() * i, paint);
                        }
                    }
                }

            } else {
                canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The value passed here is what getOrder reports back.
        this.order = visibility;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setShowColor(boolean show) {
        showColor = show;
    }

    @Override
    public int getPriority() {
        // Returns a string resource id rather than a numeric rank.
        return R.string.editor_background;
    }

    @Override
    public TaskBatch getRequest() {
        return null;
    }

    /**
     * Switching to a colour clears customImage but leaves showColor unchanged; call
     * setShowColor(true) for the colour to show.
     */
    public void setColor(int color) {
        customImage = false;
        this.color = color;
        notifyEditor();
    }

    /**
     * Records the chosen preset and returns a task that the caller must run to load it. showColor
     * is not changed, so the image appears only once setShowColor(false) has been called.
     */
    public BackgroundDrawableTask applyParameter(BackgroundItem item) {
        path = item.getPath();
        imageType = item.getType();

        customImage = false;
        BackgroundDrawableTask backgroundDrawableTask = new BackgroundDrawableTask(getContext(), imageType, path);
        backgroundDrawableTask.setResultCache(this);
        return backgroundDrawableTask;
    }

    /**
     * Marks the source as a user photo, so draw scales it to cover the layer instead of tiling it.
     */
    public BackgroundDrawableTask loadFromUri(Uri uri) {
        path = String.valueOf(uri);
        customImage = true;
        imageType = "photo";
        BackgroundDrawableTask backgroundDrawableTask = new BackgroundDrawableTask(getContext(), imageType, path);
        backgroundDrawableTask.setResultCache(this);
        return backgroundDrawableTask;
    }

    public String getLayerName() {
        return "BACKGROUND";
    }

    /**
     * Snapshot of path, colour, showColor and customImage that restoreState brings back.
     */
    public void saveState() {
        savedPath = path;
        savedColor = color;
        savedShowColor = showColor;
        savedCustomImage = customImage;
    }

    /**
     * Restores the snapshot and returns a task that reloads the drawable for the restored path.
     * The caller must run the task, because the current drawable stays until onChanged replaces
     * it.
     */
    public BackgroundDrawableTask restoreState() {
        path = savedPath;
        showColor = savedShowColor;
        color = savedColor;
        customImage = savedCustomImage;

        BackgroundDrawableTask backgroundDrawableTask = new BackgroundDrawableTask(getContext(), imageType, path);
        backgroundDrawableTask.setResultCache(this);

        return backgroundDrawableTask;
    }

    /**
     * Builds a cover fit: it scales by the larger ratio and centres along the overflowing axis.
     * Example: a 400x200 bitmap in a 300x300 layer gives 400*300 > 300*200, so scale = 300/200 =
     * 1.5, the scaled width is 600, and dx = (300 - 600) * 0.5 = -150, which crops 150 pixels from
     * each side.
     */
    private void fitBitmapToBounds(Bitmap bitmap) {
        if (matrix != null) {
            float width = bitmap.getWidth(), height = bitmap.getHeight(),
                    viewWidth = getWidth(),
                    viewHeight = getHeight();

            float scale, dx = 0f, dy = 0f;
            if (width * viewHeight > viewWidth * height) {
                scale = viewHeight / height;
                dx = (viewWidth - width * scale) * 0.5f;
            } else {
                scale = viewWidth / width;
                dy = (viewHeight - height * scale) * 0.5f;
            }

            float viewCenterX = viewWidth / 2, viewCenterY = viewHeight / 2,
                    centerX = dx + (viewCenterX - viewCenterX),
                    centerY = dy + (viewCenterY - viewCenterY);

            matrix.reset();
            matrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels.
            matrix.postTranslate(Math.round(centerX), Math.round(centerY));

            RectF bounds = new RectF();
            if (bounds2 != null) {
                matrix.mapRect(bounds, bounds2);
            }
        }
    }

    /**
     * Applies saved parameters directly instead of returning tasks, so it always returns null; if
     * PARAMS is absent nothing changes. The drawable is computed synchronously on the calling
     * thread, and hasScale is switched on so that tiles use the stored SCALE.
     */
    public List<BackgroundDrawableTask> readJson(JSONObject request, ProcessStage stage) {
        JSONObject params = request.getJSONObject("PARAMS");
        if (params != null) {
            hasScale = true;
            showColor = params.getBooleanValue("SHOW_COLOR");
            imageType = params.getString("IMAGE_TYPE");
            path = params.getString("PATH");
            color = params.getIntValue("COLOR");
            customImage = params.getBooleanValue("CUSTOM_IMAGE");
            scale = params.getFloatValue("SCALE");

            drawable = new BackgroundDrawableTask(getContext(), imageType, path).computeResult();
            if (drawable != null) {
                bounds2 = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            notifyEditor();
        }
        return null;
    }

    /**
     * Writes the keys that readJson reads back, wrapped with the LAYER name.
     */
    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value(getLayerName());

        writer.name("PARAMS");
        writer.beginObject();
        writer.name("PATH").value(path);
        writer.name("COLOR").value(color);
        writer.name("SHOW_COLOR").value(showColor);
        writer.name("IMAGE_TYPE").value(imageType);
        writer.name("CUSTOM_IMAGE").value(customImage);
        writer.name("SCALE").value(scale);

        writer.endObject();
        writer.endObject();
    }

    @Override
    public void onFinished() {

    }

    public boolean isShowColor() {
        return showColor;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Result callback for the load tasks. A bitmap is measured by its intrinsic size; any other
     * drawable uses a copy of its current bounds. A null drawable keeps the old bounds2 but still
     * clears the image, so draw falls back to colour.
     */
    @Override
    public void onChanged(Drawable drawable) {
        this.drawable = drawable;
        if (this.drawable != null) {
            bounds2 = this.drawable instanceof BitmapDrawable ? new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) : new RectF(drawable.copyBounds());
        }
        notifyEditor();
    }

    @Override
    public boolean onRotate(RotationGestureDetector parameter) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }
}

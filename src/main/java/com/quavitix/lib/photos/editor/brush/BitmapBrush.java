/*
 * Shows a bitmap fitted inside a rectangle on a layer. Each EditImage given to onChanged replaces
 * the bitmap and resizes the rectangle, and drawContent paints it scaled into that rectangle with
 * filtering. Nothing is drawn until the first onChanged call.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.quavitix.lib.photos.editor.layer.GroupLayer;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.editing.EditImage;

public abstract class BitmapBrush extends OverlayItem implements ItemCallback<EditImage> {
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG| Paint.ANTI_ALIAS_FLAG);
    private Paint paint;
    private Bitmap bitmap;
    /**
     * The constructor's RectF is kept, not copied; onChanged changes it in place and getBounds2
     * returns this same object.
     */
    private RectF bounds;
    private Uri uri;

    /**
     * Covers the whole current bitmap and serves as the source rectangle for drawBitmap.
     */
    private Rect bitmapRect;

    public BitmapBrush(RectF bounds, GroupLayer host) {
        super(host);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.bounds = bounds;
        updateHandles();
    }

    @Override
    public void onFinished() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onChanged(EditImage item) {
        bitmap = item.getBitmap();
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The longer bitmap side is scaled to the rectangle's width, keeping the aspect ratio and
        // the old centre. Example: bounds 200x200 centred at (100,100) and a 400x200 bitmap give
        // scale 0.5, a 200x100 image and bounds (0,50,200,150).
        float maxSize = bitmapRect.width() > bitmapRect.height() ? bitmapRect.width() : bitmapRect.height();
        float scale = bounds.width() / maxSize;
        float newWidth = bitmapRect.width() * scale;
        float newHeight = bitmapRect.height() * scale;

        float x = bounds.centerX();
        float y = bounds.centerY();
        bounds.left = x - newWidth / 2;
        bounds.right = x + newWidth / 2;
        bounds.top = y - newHeight / 2;
        bounds.bottom = y + newHeight / 2;
        refresh();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, bitmapRect, bounds, paint);
        }
    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }


}

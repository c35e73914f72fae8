/*
 * Sizes itself to the largest box of the picture's aspect that fits the measure spec less padding
 * on every side, and hands that box to a GestureImageView2 that draws the layers and takes
 * touches. onTransformChanged and onBackgroundSelected store new bounds and request layout.
 * onMeasure then fits the size, and onLayout passes the bounds to the editor. When not flipped,
 * onLayout also gives the BoundsListener overlay a crop rectangle of the picture's shape.
 */
package com.quavitix.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import com.quavitix.lib.photos.editor.BoundsListener;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.ImageCallbacks;
import com.quavitix.photos.imageprocs.AspectRatio;
import com.quavitix.photos.imageprocs.GestureImageView2;
import com.quavitix.photos.imageprocs.OutputConfig;
import com.quavitix.photos.imageprocs.ViewCallback;
import com.quavitix.photos.imageprocs.crop.CropSelector;

public final class EditorView extends View implements ViewCallback, ImageCallbacks {

    private int editorWidth;
    private int editorHeight;
    /**
     * Pixels taken off each side before fitting; the measured size does not add them back.
     */
    private int padding = 0;
    private float scaleWidth = 0.0f;
    private float scaleHeight = 0.0f;
    private GestureImageView2 editor;
    private boolean whiteBalanceMode = false;
    private boolean flipped = false;
    private BoundsListener layerOverEditor;
    private AspectRatio ratio;
    private boolean layoutDone;
    private RectF sourceBounds = new RectF(CropSelector.UNIT_RECT);
    private RectF cropBounds = new RectF(CropSelector.UNIT_RECT);
    private RectF layoutBounds = new RectF(CropSelector.UNIT_RECT);


    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        padding = getResources().getDimensionPixelSize(R.dimen.editor_edit_padding);
    }

    private void measureEditor(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec) - padding * 2;
        int h = MeasureSpec.getSize(heightMeasureSpec) - padding * 2;
        // With padding 24 and a 1080-wide spec, the box is fitted into 1032. When flipped, the
        // crop bounds' aspect is used instead of the source's.
        float ratioTarget = flipped ? (cropBounds.width() / cropBounds.height()) : (sourceBounds.width() / sourceBounds.height());
        fitSize(w, h, ratioTarget);
    }

    /**
     * Fits the largest box of the given aspect into w x h. With w=1000 and h=600: ratio 2 gives
     * 1000x500. Ratio 1.5 would need 667 height, so it becomes 900x600. Ratio 0.5 gives 300x600.
     * Ratio 1 takes the smaller side, and ratio 0 fills w x h.
     */
    private void fitSize(int w, int h, float ratioTarget) {
        if (ratioTarget == 0) {
            editorWidth = w;
        } else if (ratioTarget > 1) {
            editorWidth = w;
            editorHeight = Math.round(editorWidth / ratioTarget);
            if (editorHeight > h) {
                editorHeight = h;
                editorWidth = Math.round(1 * editorHeight * ratioTarget);
            }
            return;
        } else if (ratioTarget == 1) {
            if (w < h) {
                editorWidth = w;
                editorHeight = w;
                return;
            }
            editorWidth = h;
        } else {
            editorHeight = h;
            editorWidth = Math.round(editorHeight * ratioTarget);
            if (editorWidth <= w) {
                return;
            }
            editorWidth = w;
            editorHeight = Math.round(editorWidth * 1 / ratioTarget);
            return;
        }
        editorHeight = h;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onTransformChanged(RectF sizeRect, RectF cropRect, boolean updateView) {
        sourceBounds.set(sizeRect);
        cropBounds.set(cropRect);
        // The third argument becomes flipped, which also stops onLayout from resetting the
        // overlay's crop rectangle.
        flipped = updateView;
        requestLayout();
    }

    @Override
    public void onBackgroundSelected(AspectRatio aspectRatio) {
        ratio = aspectRatio;
        // Source and crop are both set to the preset's size for the chosen aspect, with flipped
        // false, so the editor is laid out to that aspect.
        Pair<Integer, Integer> size = OutputConfig.SizePreset.P1024.computeSize(aspectRatio);
        RectF rect = new RectF(0, 0, size.first, size.second);
        onTransformChanged(rect, rect, false);
    }

    @Override
    public void onChanged() {
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getEditorHeight() {
        return editorHeight;
    }

    public int getEditorWidth() {
        return editorWidth;
    }

    @Override
    public Bitmap getFinalBitmap() {
        return null;
    }

    public AspectRatio getRatio() {
        return ratio;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.editor != null) {
            this.editor.drawLayers(canvas);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        if (4 == keyCode) {
            keyEvent.getAction();
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        if (!layoutDone) {
            layoutDone = true;
        }
        // The editor gets the fitted size, not the layout arguments.
        layoutBounds.set(0, 0, editorWidth, editorHeight);
        if (editor != null) {
            editor.fitsBounds(layoutBounds, sourceBounds, cropBounds, flipped);
        }
        if (!flipped && layerOverEditor != null) {
            // the picture's own shape, not the whole pixels it is shown in, so a 1:1 frame cuts a square
            float ratio = sourceBounds.width() / sourceBounds.height();
            // For an editor box of 1000x500 and a 3000x2000 picture (ratio 1.5), the width is
            // min(1000, 750) = 750 and the height is min(500, 666.7) = 500. The frame is 750x500
            // from the top-left.
            layerOverEditor.setCropRect(0.0f, 0.0f, Math.min(editorWidth, editorHeight * ratio), Math.min(editorHeight, editorWidth / ratio));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fitted size replaces what super.onMeasure set, so the parent sees editorWidth x
        // editorHeight whatever the spec allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureEditor(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(editorWidth, editorHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean touchHandled = false;
        motionEvent.getAction();
        if (this.editor != null) {
            touchHandled = this.editor.onTouchEvent(motionEvent);
        }
        // Without an editor every touch is refused and passes to views behind.
        return touchHandled;
    }

    public void setEditor(GestureImageView2 imageView) {
        // Before the first layout nothing is pushed here; onLayout later calls fitsBounds on
        // whatever editor is set by then.
        if (this.layoutDone && imageView != null) {
            imageView.updateTransform(true, 0.0f, 0.0f, getWidth(), getHeight(), flipped);
        }
        editor = imageView;
    }

    public void setLayerOverEditor(BoundsListener listener) {
        if (layoutDone && listener != null) {
            // After layout, a new overlay first gets the whole view as its crop rectangle. The
            // next onLayout narrows it to the picture's shape when not flipped.
            listener.setCropRect(0.0f, 0.0f, getWidth(), getHeight());
        }
        this.layerOverEditor = listener;
    }

    public void setWBalanceMode(boolean wbMode) {
        this.whiteBalanceMode = wbMode;
        // Only an editor that is already set gets blocked here; setEditor does not read
        // whiteBalanceMode.
        if (editor != null) {
            editor.setBlocked(whiteBalanceMode);
        }
    }
}

/*
 * Image view that owns its Matrix and lets the user pinch-zoom, double-tap-zoom and pan. On the
 * first global layout after each new drawable it shrinks the picture to fit, centres it and
 * records that scale as minScale. Every touch goes to onTouch, which feeds the double-tap
 * GestureDetector first, then the ScaleGestureDetector, whose onScale keeps scale between minScale
 * and 4, then its own drag code using the average of all pointers. Each change to imageMatrix is
 * followed by a bounds correction and setImageMatrix. The animating flag is shared with
 * DoubleTapListener and cleared by ZoomAnimator.
 */
package com.quavitix.lib.photos.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set by the fit at the first layout after each picture. It is the lower bound for pinch zoom
     * and the scale a double tap returns to.
     */
    float minScale = 1f;
    /**
     * Pointer count of the previous event; a change resets the focus so the jump in the pointers'
     * average is not taken as a drag.
     */
    private int lastPointerCount;
    private float downX, lastFocusX, lastFocusY;
    /**
     * True from a double tap until ZoomAnimator finishes; DoubleTapListener ignores taps
     * meanwhile.
     */
    boolean animating;
    private boolean needsInitialFit = true;
    private final float[] matrixValues = new float[9];
    private ZoomImageViewListener zoomListener;
    private ScaleGestureDetector scaleDetector = null;
    /**
     * The one matrix every gesture edits; edits show only after it is passed to setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    private int touchSlop;
    /**
     * Recomputed on each drag move; applyBoundsTranslation closes gaps only on axes whose image
     * extent is at least the view's.
     */
    private boolean allowVerticalTranslate = true;
    private boolean allowHorizontalTranslate = true;
    private float downY = 0;
    private boolean isDragging;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type is what lets setImageMatrix control drawing.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        this.gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    private boolean isBeyondSlop(float dx, float dy) {
        // Euclidean distance: dx 3 and dy 4 give 5, compared against touchSlop.
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    /**
     * Gets the image's bounds mapped through the current matrix.
     *
     * @return The bounds of the image.
     */
    private RectF getMatrixRectF() {
        // With no drawable the rect stays empty at 0,0,0,0.
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable image = this.getDrawable();
        if (null != image) {
            rect.set(0, 0, image.getIntrinsicWidth(),
                    image.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Correction after scaling: on an axis where the image covers the view, gaps at the edges are
     * closed; on an axis where it is smaller, the image is centred.
     */
    private void constrainTranslation() {
        RectF imageBounds = getMatrixRectF();
        int height = getHeight();
        int width = getWidth();

        float deltaX = 0, deltaY = 0;

        // Drag left
        if (imageBounds.width() >= width) {
            if (imageBounds.left > 0) {
                deltaX = -imageBounds.left;
            }

            // Drag right
            if (imageBounds.right < width) {
                deltaX = width - imageBounds.right;
            }
        }

        // Drag up
        if (imageBounds.height() >= height) {
            if (imageBounds.top > 0) {
                deltaY = -imageBounds.top;
            }

            // Drag down
            if (imageBounds.bottom < height) {
                deltaY = height - imageBounds.bottom;
            }
        }

        if (imageBounds.width() < width) {
            // Moves the image centre to the view centre: view width 1000 with bounds 100 to 700
            // gives 500 - 700 + 300 = 100, placing the image at 200 to 800.
            deltaX = width * 0.5f - imageBounds.right;
            deltaX += imageBounds.width() * 0.5f;
        }

        if (imageBounds.height() < height) {
            deltaY = height * 0.5f - imageBounds.bottom;
            deltaY += imageBounds.height() * 0.5f;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Correction after dragging; unlike constrainTranslation it never centres, as onTouch already
     * zeroes the delta on axes smaller than the view.
     */
    private void applyBoundsTranslation() {
        float deltaX = 0, deltaY = 0;
        RectF bounds = getMatrixRectF();
        float imageViewWidth = getWidth();
        float imageViewHeight = getHeight();

        //close a gap above the image
        if (bounds.top > 0 && allowVerticalTranslate) {
            deltaY = -bounds.top;
        }

        //close a gap below the image
        if (bounds.bottom < imageViewHeight && allowVerticalTranslate) {
            deltaY = imageViewHeight - bounds.bottom;
        }

        //close a gap left of the image
        if (bounds.left > 0 && allowHorizontalTranslate) {
            deltaX = -bounds.left;
        }

        //close a gap right of the image
        if (bounds.right < imageViewWidth && allowHorizontalTranslate) {
            deltaX = imageViewWidth - bounds.right;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Reads only the X scale; every postScale call here uses equal X and Y factors, so it stands
     * for both.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onGlobalLayout then performs the fit.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /** A new picture (Glide's placeholder, then the loaded one) is fitted anew at the next layout. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        needsInitialFit = true;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once for each picture set. Returning without clearing the flag when there is no
        // drawable lets a later layout retry.
        if (needsInitialFit) {
            Drawable drawable = this.getDrawable();
            if (drawable == null) return;
            // Only shrinks: a picture smaller than the view stays at scale 1. Example: 2000x1000
            // in a 1000x1000 view gives 0.5; 2000x3000 gives min(0.5, 0.333) = 0.333.
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float scale = 1;
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            if (imageWidth > viewWidth && imageHeight <= viewHeight) {
                scale = viewWidth * 1.0f / imageWidth;
            }
            if (imageHeight > viewHeight && imageWidth <= viewWidth) {
                scale = viewHeight * 1.0f / imageHeight;
            }
            if (imageWidth > viewWidth && imageHeight > viewHeight) {
                scale = Math.min(viewWidth * 1.0f / imageWidth,
                        viewHeight * 1.0f / imageHeight);
            }

            minScale = scale;
            imageMatrix.reset();
            // Centres the picture at its natural size, then scales about the view centre so it
            // stays centred; the offsets use integer division.
            imageMatrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
            imageMatrix.postScale(scale, scale, this.getWidth() / 2, this.getHeight() / 2);
            this.setImageMatrix(imageMatrix);
            needsInitialFit = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float oldScale = getScale();
        float scaleFactor = detector.getScaleFactor();
        Drawable drawable = getDrawable();

        if (drawable == null) return true;
        // Zooms in only below 4 and out only above minScale, then clamps the factor so the product
        // stays within them: scale 3.8 with factor 1.1 would give 4.18, so the factor becomes 4 /
        // 3.8, about 1.053.
        if ((oldScale < 4 && scaleFactor > 1) || (oldScale > minScale && scaleFactor < 1)) {
            if (scaleFactor * oldScale < minScale) {
                scaleFactor = minScale / oldScale;
            }

            if (scaleFactor * oldScale > 4) {
                scaleFactor = 4 / oldScale;
            }

            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Scaling about the fingers' focus can open gaps or move the image off-centre, which
            // constrainTranslation corrects before display.
            constrainTranslation();
            this.setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true makes the detector go on reporting onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed event, such as a double tap, skips pinch and drag handling.
        if (this.gestureDetector.onTouchEvent(event)) return true;
        scaleDetector.onTouchEvent(event);  //handles pinch zoom

        // Focus is the mean of all pointers, so two fingers pan by their midpoint.
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x /= count;
        y /= count;

        if (count != lastPointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = count;

        RectF rect = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //keeps the parent from intercepting while the image is larger than the view
                if (rect.width() > this.getWidth() || rect.height() > this.getHeight()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }

                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // A tap is a release or cancel under 5 px from the down point on both axes.
                if (dx < 5 && dy < 5) {
                    if (zoomListener != null) zoomListener.onSingleTap();
                }
                // Resets so the next gesture's first event re-seeds the focus.
                lastPointerCount = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (rect.width() > this.getWidth() || rect.height() > this.getHeight()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }

                float deltaX = x - lastFocusX;
                float deltaY = y - lastFocusY;

                // Once set, stays set until the pointer count changes.
                if (!isDragging) {
                    isDragging = isBeyondSlop(deltaX, deltaY);
                }

                if (isDragging) {
                    if (this.getDrawable() != null) {
                        allowVerticalTranslate = true;
                        allowHorizontalTranslate = true;
                        // An axis where the image is smaller than the view gets no drag and no gap
                        // closing, keeping it where constrainTranslation or the fit left it.
                        if (rect.width() < this.getWidth()) {
                            deltaX = 0;
                            allowHorizontalTranslate = false;
                        }

                        if (rect.height() < this.getHeight()) {
                            deltaY = 0;
                            allowVerticalTranslate = false;
                        }

                        imageMatrix.postTranslate(deltaX, deltaY);
                        applyBoundsTranslation();
                        this.setImageMatrix(imageMatrix);
                    }
                }

                // Stored on every move, so the slop test compares consecutive events, not distance
                // from the first.
                lastFocusX = x;
                lastFocusY = y;
                break;
            }
        }
        return true;
    }

    public void setZoomImageViewListener(ZoomImageViewListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Posts itself every 16 ms, scaling by 1.07 or 0.93 per step about the tap until the scale
     * passes the target, then applies one exact correction. From scale 1 to 2, 11 steps reach
     * about 2.105, so the final factor 2 / 2.105, about 0.95, lands on 2.
     */
    class ZoomAnimator implements Runnable {
        private float targetScale;
        private float scaleStep;
        private float focusX;
        private float focusY;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            scaleStep = (getScale() < targetScale) ? 1.07f : 0.93f;
        }

        @Override
        public void run() {
            imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            constrainTranslation();
            setImageMatrix(imageMatrix);

            float currentScale = getScale();
            if (scaleStep > 1f && currentScale < targetScale || scaleStep < 1f && targetScale < currentScale) {
                postDelayed(this, 16);
            } else {
                float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                constrainTranslation();
                setImageMatrix(imageMatrix);
                // Clearing the flag lets DoubleTapListener accept the next double tap.
                animating = false;
            }
        }
    }

    public interface ZoomImageViewListener {
        void onSingleTap();
    }
}

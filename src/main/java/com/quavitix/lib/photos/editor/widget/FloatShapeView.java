/*
 * Shows a bitmap in its own application window, which the constructor adds through the
 * WindowManager but keeps hidden until show is called. The window is the given rect enlarged by
 * scaleRatio, and handleTouch recentres it on the finger once a drag passes the touch slop. On
 * release the window is either removed at once or animated back toward its start by
 * ShapeMoveListener and then removed by ShapeDismissListener. pulse hands the stored bitmap to the
 * image view through ShapeRestoreListener, so setBitmap must come first. After dismiss,
 * windowManager is null and position updates do nothing.
 */
package com.quavitix.lib.photos.editor.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quavitix.lib.photos.editor.R;

import java.text.DecimalFormat;

public class FloatShapeView extends LinearLayout {
    private static final long ANIM_DURATION = 300L;
    private final String TAG = "ShapeView";
    private Context context;
    private boolean isMoved;
    /**
     * Latest raw screen coordinates of the touch; both animation listeners read them on every
     * callback.
     */
    float currentX;
    float currentY;
    /**
     * Window size is the rect enlarged by scaleRatio, so a 200x100 rect gives 220x110.
     */
    int viewWidth;
    int viewHeight;
    /**
     * The scale amount for view, 10%.
     */
    private float scaleRatio = 0.1f;
    RectF initialRect;
    private int statusBarHeight;
    /**
     * Window position at construction; animateToOrigin aims the window back at this point.
     */
    private float initialX;
    private float initialY;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;

    WindowManager windowManager;
    FloatImageView imageView;
    Bitmap bitmap;
    WindowManager.LayoutParams layoutParams;

    public FloatShapeView(Activity context, RectF rect, float x, float y, int statusBarHeight) {
        super(context);
        this.context = context;
        this.initialRect = rect;

        // inside the view
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_shape, this);
        imageView = findViewById(R.id.iv_shape);
        hide();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        viewWidth = (int) (rect.width() * (1 + scaleRatio));
        viewHeight = (int) (rect.height() * (1 + scaleRatio));
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // Initial placement uses x and y as the window's top-left corner, while updatePosition
        // later treats its arguments as the centre.
        layoutParams.y = (int) y;
        layoutParams.x = (int) x;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        windowManager.addView(this, layoutParams);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.statusBarHeight = statusBarHeight;
        initialX = x;
        initialY = y;
        currentX = initialX;
        currentY = initialY;
    }

    public void animateToOrigin() {
        // Example: viewWidth 220 gives widthDelta 22, so the window ends 198 wide; a touch
        // released 200 px right of initialX gives translateXTarget 200.
        float widthDelta = scaleRatio * viewWidth;
        float heightDelta = scaleRatio * viewHeight;
        float translateXTarget = currentX - initialX;
        float translateYTarget = currentY - initialY;

        DecimalFormat decimalFormat = new DecimalFormat(".00");
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ShapeMoveListener(this, decimalFormat, translateXTarget, translateYTarget, widthDelta, heightDelta));
        animator.addListener(new ShapeDismissListener(this));
        animator.start();
    }

    public void updatePosition(float x, float y, int width, int height) {
        // Returns early once dismiss has cleared windowManager, which is how late animation frames
        // are ignored.
        if (null == windowManager || initialRect == null) {
            return;
        }
        // Treats (x, y) as the window centre: x 500 with viewWidth 220 gives a left edge of 390,
        // and the status bar height is also taken off y; halving uses integer division.
        layoutParams.x = (int) (x - viewWidth / 2);
        layoutParams.y = (int) (y - viewHeight / 2 - statusBarHeight);
        layoutParams.width = width;
        layoutParams.height = height;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public boolean handleTouch(MotionEvent event, boolean zoomed) {
        // Raw coordinates drive the window position, while the slop test below uses view-local
        // coordinates relative to the down point.
        currentX = event.getRawX();
        currentY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                isMoved = false;
                if (zoomed) {
                    dismiss();
                } else {
                    // animate to origin.
                    animateToOrigin();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX() - touchDownX;
                float moveY = event.getY() - touchDownY;

                // Moving starts only once either axis exceeds touchSlop, so a press that barely
                // moves leaves the window where it was.
                if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                    updatePosition(currentX, currentY, viewWidth, viewHeight);
                    isMoved = true;
                }
                break;
            }
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void dismiss() {
        // The null check makes every dismiss call after the first do nothing, for example when
        // both the release handler and the dismiss listener reach it.
        if (windowManager != null) {
            hide();
            windowManager.removeViewImmediate(this);
            windowManager = null;
        }
    }

    public void hide() {
        setAlpha(0);
        imageView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    public void pulse() {
        // No update listener is attached, so the animated value is not read; the visible effect
        // comes from ShapeRestoreListener shrinking the window at start and restoring viewWidth
        // and viewHeight 300 ms later.
        ValueAnimator animator = ValueAnimator.ofFloat(1, (1 + scaleRatio));

        animator.setDuration(ANIM_DURATION);
        animator.addListener(new ShapeRestoreListener(this));
        animator.start();
    }

    public void show() {
        if (isShown()) return;
        setAlpha(1);
        imageView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

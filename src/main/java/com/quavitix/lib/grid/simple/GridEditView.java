/*
 * Lays out the image cells of a grid editor and turns touches into drag, rotate and scale
 * gestures. A LayoutSet supplies the margin, the spacing and one cell per child index, and
 * onLayout places child i in cell i. setAdapter creates those children. Touches pass through
 * dispatchTouchEvent, which feeds a ScaleGestureDetector and reports movement to the
 * GestureCallback held in listener. resetSelection uses the touching flag, which every event sets,
 * to decide whether to drop that callback. A popup with four actions can be shown for a cell, and
 * changeLayout rebuilds all children through the owning activity.
 */
package com.quavitix.lib.grid.simple;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavitix.lib.grid.simple.util.ScreenUtils;

public class GridEditView extends ViewGroup implements CanvasDrawable {
    private int width = 0;
    private int height = 0;
    private int innerWidth;
    private int innerHeight;

    /**
     * Receives gesture updates. While it is null, moves and scale changes are ignored, and
     * resetSelection sets it back to null.
     */
    GestureCallback listener = null;
    Rect bounds = new Rect();
    /**
     * Set on every dispatched touch event and cleared by resetSelection, so it tells whether a
     * touch arrived since the last call.
     */
    private boolean touching;
    /**
     * Pointer positions in view coordinates, where -1 means no recorded position. lastX/lastY hold
     * the first pointer's previous position, and prevX2/prevY2 hold the second pointer's previous
     * position.
     */
    private float lastX = -1;
    private float lastY = -1;
    private float currentX = -1;
    private float currentY = -1;
    private float prevX2 = -1;
    private float prevY2 = -1;
    private float currentX2 = -1;
    private float currentY2 = -1;
    float scrollX = 0;
    float scrollY = 0;
    float offsetX = 0;
    float offsetY = 0;
    LayoutSet layoutSet;
    private Paint paint;
    long lastTapTime = 0;
    private ScaleGestureDetector scaleDetector;
    Activity activity;
    SimpleGridEditActivity.GridEditAdapter adapter;
    GridEditCallback callback;
    PopupWindow popup;

    public GridEditView(Context context, GridEditCallback callback) {
        this(context, null, callback);
        activity = (Activity) context;
    }

    /**
     * The context is cast to Activity, so it must be one. changeLayout further needs it to be a
     * SimpleGridEditActivity.
     */
    public GridEditView(Context context, AttributeSet attr, GridEditCallback callback) {
        super(context, attr);
        // ViewGroups skip onDraw by default. Clearing this flag lets onDraw paint the white
        // background.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        activity = (Activity) context;
        this.callback = callback;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float f = detector.getScaleFactor();
            if(listener != null) {
                float scale = listener.getScaleTimes();
                // Scale changes pass while the current scale is strictly between 0.5 and 3. At or
                // above 3 only shrinking (a factor below 1) passes, and at or below 0.5 only
                // growing passes. At scale 3.2, a factor of 0.9 is applied and 1.1 is dropped.
                if((scale > 0.5f && scale < 3f) || (scale >= 3f && f < 1) || (scale <= 0.5f && f > 1)) {
                    listener.onScale(GridEditView.this, f);
                }
            }
            // Returning true makes the detector measure the next factor from this event, so
            // factors stay incremental even when one is dropped.
            return true;
        }
    }

    /**
     * Swaps the activity's item at tipIndex with the one at pos. It then removes every child
     * before the activity resets its adapter, so cells are rebuilt rather than added on top of the
     * old ones. Finally the tip state is reset and the tip view switched.
     */
    public void changeLayout(int pos) {
        ((SimpleGridEditActivity) activity).swapItems(((SimpleGridEditActivity) activity).tipIndex, pos);
        removeAllViews();
        ((SimpleGridEditActivity) activity).resetAdapter();
        ((SimpleGridEditActivity) activity).tipShowing = false;
        ((SimpleGridEditActivity) activity).switchTipView(true);
    }

    /**
     * Margin layout params with zero size. measureChildWithMargins casts each child's params to
     * MarginLayoutParams, so children need this class or another MarginLayoutParams.
     */
    public static class GridLayoutParams extends MarginLayoutParams {
        public GridLayoutParams() {
            super(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The size is read from the view itself rather than from l, t, r and b. onDraw also uses
        // it for the background.
        width = getWidth();
        height = getHeight();
        if(layoutSet != null) {
            int margin = layoutSet.getMargin();
            int spacing = layoutSet.getSpacing();
            // Twice the margin, one for each opposite edge.
            innerWidth = width-(margin<<1);
            innerHeight = height -(margin<<1);

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // Children past the layout's cell count get null here and are not laid out in
                    // this pass.
                    FixedItemParam params = layoutSet.getCell(i);
                    if(params != null) {
                        if (child instanceof EditImageView) {
                            ((EditImageView) child).setParam(params);
                        }
                        // Cell bounds are relative to the inner area, then moved out by the margin
                        // and shrunk by spacing on every side. With width 1000, margin and spacing 10, the
                        // inner width is 980 and a cell spanning 0..490 ends up at 20..490.
                        Rect childBounds = params.getBounds(innerWidth, innerHeight);
                        childBounds.offset(margin, margin);
                        childBounds.inset(spacing, spacing);
                        child.layout(childBounds.left, childBounds.top,
                                childBounds.right, childBounds.bottom);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth and maxHeight stay 0, so the final size comes from the suggested minimum and
        // the specs. Under AT_MOST or UNSPECIFIED the view measures to its suggested minimum. The
        // loop only measures children so their states can be combined.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // The height state is shifted by 16 bits, matching MEASURED_HEIGHT_STATE_SHIFT, as
        // resolveSizeAndState expects for the height.
        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState<<16)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the laid-out area white before dispatchDraw draws the children. Before the first
        // layout, width and height are 0 and the rectangle is empty.
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawRect(new Rect(0,0,width,height), paint);
    }

    // Draws this view with its children into the given canvas.
    @Override
    public void drawToCanvas(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(listener != null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.parseColor("#037af4"));
            paint.setStrokeWidth(3.5f);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Marks that a touch arrived, so the next resetSelection keeps the current listener.
        touching = true;
        // Every event reaches the scale detector, including the pointer events that return early
        // below.
        scaleDetector.onTouchEvent(ev);
        int pointerCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            // When a second finger goes down, its position becomes the baseline for rotation. The
            // event is not passed on to children.
            case MotionEvent.ACTION_POINTER_DOWN:
                if(pointerCount == 2) {
                    prevX2 = ev.getX(ev.getActionIndex());
                    prevY2 = ev.getY(ev.getActionIndex());
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if(ev.getActionIndex() == 0) {
                    lastX = currentX2;
                    lastY = prevY2;
                }
                prevX2 = prevY2 = -1;
                return true;
            // Records the starting position, then falls through to children via super.
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX(0);
                currentY = ev.getY(0);
                if(listener != null) {
                    // With one finger, the view is dragged by the change since the previous event.
                    // A move from (100,50) to (104,47) reports (4,-3).
                    if(pointerCount == 1) {
                        listener.onDrag(this, currentX-lastX, currentY-lastY);
                    } else if(pointerCount == 2) {
                        currentX2 = ev.getX(1);
                        currentY2 = ev.getY(1);
                        // Angle between the line joining both fingers before this move and the
                        // line joining them now.
                        float angle = computeAngle(lastX,lastY, prevX2,prevY2, currentX,currentY, currentX2,currentY2);
                        if(listener != null) {
                            listener.onRotate(this, angle);
                        }
                        prevX2 = currentX2;
                        prevY2 = currentY2;
                    }
                }
                // Positions advance after every move, even when there is no listener, so the next
                // delta starts from here.
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = lastX = -1;
                break;
        }
        // Children still receive the event, but true is returned regardless, so this view keeps
        // receiving the whole gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Drops the listener and redraws only when no touch arrived since the previous call. In both
     * cases the flag is cleared, so the next call starts fresh.
     */
    public void resetSelection() {
        if(!touching && listener != null) {
            listener = null;
            invalidate();
        }
        touching = false;
    }

    public boolean onItemLongPress(View view, int index, long layoutIndex) {
        return false;
    }

    /**
     * Angle in degrees between line (x1,y1)-(x2,y2) and line (x3,y3)-(x4,y4), computed from their
     * slopes as atan((m2-m1)/(1+m1*m2)). Perpendicular slopes, whose product is -1, give exactly
     * 90. A slope-1 line and a horizontal line give atan(-1), which is -45.
     */
    public static float computeAngle(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float m1 = (y2 - y1) / (x2 - x1);
        float m2 = (y4 - y3) / (x4 - x3);
        double product = m1 * m2;
        float degree = product == -1 ? 90 : (float) Math.toDegrees(Math.atan((double) (m2 - m1) / (product + 1.0)));
        return degree;
    }

    /**
     * Adds one child per adapter item, each with a GridTouchListener for its position, without
     * removing existing children. Child order is the cell order onLayout uses. A null adapter
     * leaves everything unchanged.
     */
    public void setAdapter(SimpleGridEditActivity.GridEditAdapter adapter) {
        if(adapter != null) {
                this.adapter = adapter;
            for (int i = 0; i < this.adapter.getCount(); i++) {
                View view = this.adapter.getView(i, null, this);
                final int position = i;
                OnTouchListener touchListener = new GridTouchListener(this, position, adapter);
                view.setOnTouchListener(touchListener);
                addView(view);
            }
            requestLayout();
        }
    }

    /**
     * Requesting layout after replacing the set reassigns the children to the new cells on the
     * next pass.
     */
    public void setLayoutParamsSet(LayoutSet newLayoutSet) {
        layoutSet = newLayoutSet;
        requestLayout();
    }

    /**
     * When a popup is already held, the call dismisses it instead of showing a new one.
     * dismissPopup is what clears the reference. The four entries get listeners bound to the given
     * uri, index and anchor view.
     */
    public void showPopup(View v, final Uri uri, final int index) {
        if(popup == null) {
            View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_window, null);
            // The popup is a third of the screen wide, so the x offset below (half the view width
            // minus a sixth of the screen width) centres it on the view. A 300 px view on a 1080
            // px screen gives 150 - 180 = -30, and the 360 px popup spans -30..330. The y offset
            // raises its top to the view's middle.
            int width = ScreenUtils.getScreenWidth(activity) / 3;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            popup = new PopupWindow(popupView, width, height);
            View edit = popupView.findViewById(R.id.text1);
            edit.setOnClickListener(new EditClickListener(this, uri ,index));
            View pic = popupView.findViewById(R.id.text2);
            pic.setOnClickListener(new PickClickListener(this, index));
            View tip = popupView.findViewById(R.id.text3);
            tip.setOnClickListener(new TipClickListener(this, index));
            View delete = popupView.findViewById(R.id.text4);
            delete.setOnClickListener(new RemoveClickListener(this, v, index));

            popup.setOnDismissListener(new PopupDismissListener(this));
            // Make window taps external so pop collapses when touched outside.
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // Set background drawable to make above happen.
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Show anchored to the view
            popup.showAsDropDown(v,
                    (v.getWidth() / 2) - (ScreenUtils.getScreenWidth(activity) / 6), -v.getHeight() / 2);
        } else {
            popup.dismiss();
        }
    }

    /**
     * Dismisses and forgets the popup, so the next showPopup builds a fresh one.
     */
    public void dismissPopup() {
        if(popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}

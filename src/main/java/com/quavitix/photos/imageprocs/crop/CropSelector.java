/*
 * Holds a crop rectangle inside a base rectangle, lets touch drag its edges, corners or the whole
 * rectangle, and draws it with a thirds grid and handle markers. A touch-down picks the active
 * handle as a bit code; each move shifts the chosen sides by the pointer delta, clamped to the
 * base and to a minimum size; and touch-up clears the handle. The constructor calls setBaseRect
 * before any touch can arrive. Later calls to setBaseRect rescale the crop to a new base, and
 * setRatio replaces it with the largest centred rectangle of a chosen aspect. While a ratio other
 * than Free is set, a touch can only move the whole rectangle.
 */
package com.quavitix.photos.imageprocs.crop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.collection.SparseArrayCompat;

import com.quavitix.lib.photos.imageprocs.R;

public class CropSelector {

    /**
     * Initial value of both the base and the crop. setBaseRect compares against it to decide
     * whether to reset the crop or rescale it.
     */
    public static final RectF UNIT_RECT = new RectF(0, 0, 1, 1);

    private final Resources resources;

    /**
     * Pointer position from the previous event. Moves use the difference from it, and it is
     * updated after every event, including down and up.
     */
    private float lastX;
    private float lastY;
    /**
     * Scratch value used by the clamps in dragActiveHandle; it means nothing outside a single
     * call.
     */
    private float handleBound;

    /**
     * Stays false while the constructor's setBaseRect call runs, which forces that first call to
     * copy the base instead of mapping from UNIT_RECT.
     */
    private boolean ready = false;
    private Paint paint;

    /**
     * Area the crop must stay within, in the same coordinates as touch events and the canvas,
     * since both are compared with it directly.
     */
    private RectF baseRect = new RectF(UNIT_RECT);
    private RectF cropRect = new RectF(UNIT_RECT);

    // Bit flags: 0x1/0x2/0x4/0x8 = left/top/right/bottom edge,
    // 0x10/0x20/0x40/0x80 = top-left/top-right/bottom-left/bottom-right corner, 0x100 = whole rect
    private int activeHandle = 0x00000000;
    /**
     * Holds the CropEdgeHandle objects built from the crop rect. draw paints them as rounded rects
     * and matches their index 0 to 3 with the edge flags 0x1, 0x2, 0x4 and 0x8.
     */
    private SparseArrayCompat<CropEdgeHandle> cornerHandles;
    /**
     * Holds the CropCornerHandle objects. Hit testing and draw treat their index 0 to 3 as
     * top-left, top-right, bottom-left and bottom-right, which are flags 0x10, 0x20, 0x40 and
     * 0x80.
     */
    private SparseArrayCompat<CropCornerHandle> edgeHandles;
    /**
     * Free allows edge and corner drags; any other value limits touches to moving the whole rect.
     */
    private CropRatio ratio = CropRatio.Free;
    /**
     * Pixel distance read from resources. It is both the grab distance for hit testing, divided by
     * 3 for edges, and the minimum crop width and height while dragging.
     */
    private float touchTolerance;

    public CropSelector(Resources resources, RectF cropRect) {
        this.resources = resources;
        // resources is assigned first because setBaseRect passes it to the handle factories.
        // Because ready is still false here, the crop starts as the whole given rect.
        setBaseRect(cropRect);
        touchTolerance = resources.getDimension(R.dimen.imgprocs_cropEdgeDefaultTouchTolerance);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        ready = true;
    }

    /**
     * Returns edge bits for a point within edgeSlop of a side, counting a side only when the point
     * is also within edgeSlop of that side's span. A point near a corner therefore gets two bits,
     * for example left|top = 0x3. If no side is near and the point is inside, it returns 0x100 to
     * move the whole rect; otherwise it returns 0.
     */
    private static int computeTouchRegion(RectF sel, float edgeSlop, float x, float y) {
        final float leftDist = Math.abs(x - sel.left);
        final float rightDist = Math.abs(x - sel.right);
        final float topDist = Math.abs(y - sel.top);
        final float bottomDist = Math.abs(y - sel.bottom);

        int edges = 0;

        if (leftDist <= edgeSlop && y + edgeSlop >= sel.top && y - edgeSlop <= sel.bottom) {
            // When both vertical sides are within slop, the nearer one wins. For example, with
            // left 0, right 10, slop 8 and x 7, leftDist 7 is not less than rightDist 3, so the
            // right bit 4 is chosen.
            edges = (leftDist < rightDist) ? 1 : 4;
        } else if (rightDist <= edgeSlop && y + edgeSlop >= sel.top && y - edgeSlop <= sel.bottom) {
            edges = 4;
        }

        // The |= keeps the vertical-side bit, so combined codes such as 0x3 or 0xC can be
        // returned. dragActiveHandle matches only the single edge bits, the corner codes 0x10 to
        // 0x80 and 0x100, so a combined code leaves the rect unchanged.
        if (topDist <= edgeSlop && x + edgeSlop >= sel.left && x - edgeSlop <= sel.right) {
            edges |= (topDist < bottomDist) ? 2 : 8;
        } else if (bottomDist <= edgeSlop && x + edgeSlop >= sel.left && x - edgeSlop <= sel.right) {
            edges |= 8;
        }

        // The inside test applies only when no side was hit, so grabbing an edge takes priority
        // over moving the rect.
        if (edges == 0 && sel.contains(x, y))
            return 0x00000100;

        return edges;
    }

    /**
     * Tests the corner handles first and maps a hit handle's index 0 to 3 to the corner code 0x10
     * to 0x80. Otherwise it falls back to computeTouchRegion on the rect passed in, which
     * onTouchEvent supplies as the crop rect.
     */
    private static int hitTestHandles(RectF baseRect, SparseArrayCompat<CropEdgeHandle> cornerHandles, SparseArrayCompat<CropCornerHandle> edgeHandles, float sensitivity, float x, float y) {
        if (null != edgeHandles) {
            CropCornerHandle chandle = findEdgeHandleAt(edgeHandles, x, y);
            if (null != chandle) {
                int idx = chandle.getIndex();
                if (idx == 0)
                    return 0x00000010;
                else if (idx == 1)
                    return 0x00000020;
                else if (idx == 2)
                    return 0x00000040;
                else if (idx == 3)
                    return 0x00000080;
            }
        }

        // Edges use a third of the sensitivity; with a 48-pixel tolerance they grab within 16
        // pixels. A handle hit whose index is outside 0 to 3 also ends up here.
        return computeTouchRegion(baseRect, sensitivity / 3f, x, y);
    }

    /**
     * Returns the first handle in ascending key order whose containsPoint accepts the point, or
     * null if none does; null entries are skipped.
     */
    private static CropCornerHandle findEdgeHandleAt(SparseArrayCompat<CropCornerHandle> edgeHandles, float x, float y) {
        CropCornerHandle ret = null;
        final int count = edgeHandles.size();
        for (int i = 0; i < count; i++) {
            CropCornerHandle chandle = edgeHandles.get(edgeHandles.keyAt(i));
            if (null != chandle && chandle.containsPoint(x, y)) {
                ret = chandle;
                break;
            }
        }
        return ret;
    }

    /**
     * Shifts the sides named by activeHandle by the pointer delta. Each moved side is clamped to
     * baseRect first and then kept touchTolerance away from its opposite side, so the minimum-size
     * clamp is applied last. Example: left 0, right 100, tolerance 40, drag left by +80 gives left
     * 80, which is then clamped to 60.
     */
    private void dragActiveHandle(float dx, float dy) {
        switch (activeHandle) {
            case 0x00000001:
                cropRect.left += dx;
                if (cropRect.left < baseRect.left)
                    cropRect.left = baseRect.left;
                handleBound = cropRect.right - touchTolerance;
                if (cropRect.left > handleBound)
                    cropRect.left = handleBound;
                break;

            case 0x00000002:
                cropRect.top += dy;
                if (cropRect.top < baseRect.top)
                    cropRect.top = baseRect.top;
                handleBound = cropRect.bottom - touchTolerance;
                if (cropRect.top > handleBound)
                    cropRect.top = handleBound;
                break;

            case 0x00000004:
                cropRect.right += dx;
                if (cropRect.right > baseRect.right)
                    cropRect.right = baseRect.right;
                handleBound = cropRect.left + touchTolerance;
                if (cropRect.right < handleBound)
                    cropRect.right = handleBound;
                break;

            case 0x00000008:
                cropRect.bottom += dy;
                if (cropRect.bottom > baseRect.bottom)
                    cropRect.bottom = baseRect.bottom;
                handleBound = cropRect.top + touchTolerance;
                if (cropRect.bottom < handleBound)
                    cropRect.bottom = handleBound;
                break;

            // Corner codes apply both base clamps first and then both minimum-size clamps, which
            // behaves like two edge drags done together.
            case 0x00000010:
                cropRect.left += dx;
                if (cropRect.left < baseRect.left)
                    cropRect.left = baseRect.left;
                cropRect.top += dy;
                if (cropRect.top < baseRect.top)
                    cropRect.top = baseRect.top;
                handleBound = cropRect.right - touchTolerance;
                if (cropRect.left > handleBound)
                    cropRect.left = handleBound;
                handleBound = cropRect.bottom - touchTolerance;
                if (cropRect.top > handleBound)
                    cropRect.top = handleBound;
                break;

            case 0x00000020:
                cropRect.right += dx;
                if (cropRect.right > baseRect.right)
                    cropRect.right = baseRect.right;
                cropRect.top += dy;
                if (cropRect.top < baseRect.top)
                    cropRect.top = baseRect.top;
                handleBound = cropRect.left + touchTolerance;
                if (cropRect.right < handleBound)
                    cropRect.right = handleBound;
                handleBound = cropRect.bottom - touchTolerance;
                if (cropRect.top > handleBound)
                    cropRect.top = handleBound;
                break;

            case 0x00000040:
                cropRect.left += dx;
                if (cropRect.left < baseRect.left)
                    cropRect.left = baseRect.left;
                cropRect.bottom += dy;
                if (cropRect.bottom > baseRect.bottom)
                    cropRect.bottom = baseRect.bottom;
                handleBound = cropRect.right - touchTolerance;
                if (cropRect.left > handleBound)
                    cropRect.left = handleBound;
                handleBound = cropRect.top + touchTolerance;
                if (cropRect.bottom < handleBound)
                    cropRect.bottom = handleBound;
                break;

            case 0x00000080:
                cropRect.right += dx;
                if (cropRect.right > baseRect.right)
                    cropRect.right = baseRect.right;
                cropRect.bottom += dy;
                if (cropRect.bottom > baseRect.bottom)
                    cropRect.bottom = baseRect.bottom;
                handleBound = cropRect.left + touchTolerance;
                if (cropRect.right < handleBound)
                    cropRect.right = handleBound;
                handleBound = cropRect.top + touchTolerance;
                if (cropRect.bottom < handleBound)
                    cropRect.bottom = handleBound;
                break;

            // Moving the whole rect keeps its size; keepInside then shifts it back by any
            // overshoot instead of clamping each side separately.
            case 0x00000100:
                cropRect.offset(dx, dy);
                keepInside(baseRect, cropRect);
                break;
        }

        // Handles are resynced from the crop after every call, even when activeHandle matched no
        // case.
        CropEdgeHandle.updateEdges(cornerHandles, cropRect);
        CropCornerHandle.updateCorners(edgeHandles, cropRect);
    }

    /**
     * Offsets boundingBox by the smallest amount on each axis that brings it back inside region,
     * checking left or top before right or bottom. For example, region 0 to 100 and box 90 to 130
     * on x gives dx -30, so the box becomes 60 to 100. If the box is larger than the region, only
     * one side per axis is aligned.
     */
    private static void keepInside(RectF region, RectF boundingBox) {
        float dx = 0, dy = 0;
        if (boundingBox.left < region.left)
            dx = region.left - boundingBox.left;
        else if (boundingBox.right > region.right)
            dx = region.right - boundingBox.right;
        if (boundingBox.top < region.top)
            dy = region.top - boundingBox.top;
        else if (boundingBox.bottom > region.bottom)
            dy = region.bottom - boundingBox.bottom;

        boundingBox.offset(dx, dy);
    }

    /**
     * Returns the live field rather than a copy, so changes made through it move the selection
     * without updating the handles.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    /**
     * Paints the crop outline and thirds grid, then the edge handles as rounded rects and the
     * corner handles as circles. The handle whose index matches activeHandle is drawn in the
     * highlight colour and the rest in white.
     */
    public void draw(Canvas canvas) {
        // Style and antialiasing are set again on each draw because drawGridLines resets this
        // shared paint during the previous frame.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(0xffffffff);
        paint.setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.imgprocsCropLineStroke));
        canvas.drawRect(cropRect, paint);
        // drawGridLines resets the paint and leaves its grid settings in place, which is why the
        // handle passes below set style and colour again.
        CropGridDrawer.drawGridLines(canvas, paint, cropRect, resources.getDimensionPixelOffset(R.dimen.imgprocsCropLineStroke));

        if (null != cornerHandles) {
            paint.setStyle(Paint.Style.FILL);
            int n = cornerHandles.size();
            boolean selected;
            for (int i = 0; i < n; i++) {
                CropEdgeHandle edge = cornerHandles.get(cornerHandles.keyAt(i));
                if (null != edge) {
                    RectF handleRect = edge.getBounds();
                    // Edge index 0 to 3 pairs with the left, top, right and bottom flags.
                    selected = (0x00000001 == activeHandle && edge.getIndex() == 0)
                            || (0x00000002 == activeHandle && edge.getIndex() == 1)
                            || (0x00000004 == activeHandle && edge.getIndex() == 2)
                            || (0x00000008 == activeHandle && edge.getIndex() == 3);

                    paint.setColor(selected ? 0xff00a3ff : 0xffffffff);
                    canvas.drawRoundRect(handleRect, 6, 6, paint);
                }
            }
        }

        if (null != edgeHandles) {
            int n = edgeHandles.size();
            boolean selected;
            for (int i = 0; i < n; i++) {
                CropCornerHandle corner = edgeHandles.get(edgeHandles.keyAt(i));

                if (null != corner) {
                    selected = (0x00000010 == activeHandle && corner.getIndex() == 0)
                            || (0x00000040 == activeHandle && corner.getIndex() == 2)
                            || (0x00000020 == activeHandle && corner.getIndex() == 1)
                            || (0x00000080 == activeHandle && corner.getIndex() == 3);

                    paint.setColor(selected ? 0xff00a3ff : 0xffffffff);
                    // Circles are centred on the handle's own point and use its radius; they take
                    // the FILL style set in the edge pass above.
                    canvas.drawCircle(corner.getX(), corner.getY(), corner.getRadius(), paint);
                }
            }
        }
    }

    /**
     * On the first call, or while the base is still UNIT_RECT, the crop becomes the whole base.
     * Later calls map the crop from the old base onto the new one: base 0,0,100,100 to 0,0,200,50
     * turns crop 10,10,50,50 into 20,5,100,25. Handles are rebuilt every time.
     */
    public void setBaseRect(RectF baseRect) {
        // A base equal to exactly 0,0,1,1 is treated as unset, so it resets the crop instead of
        // rescaling it.
        if (!ready || UNIT_RECT.equals(this.baseRect)) {
            this.baseRect.set(baseRect);
            cropRect.set(this.baseRect);
        } else {
            // FILL scales each axis separately, so the crop keeps its place relative to the base
            // but not its own aspect ratio.
            final Matrix m = new Matrix();
            m.setRectToRect(this.baseRect, baseRect, Matrix.ScaleToFit.FILL);
            m.mapRect(cropRect);

            this.baseRect.set(baseRect);
        }

        cornerHandles = CropEdgeHandle.createEdges(resources, cropRect);
        edgeHandles = CropCornerHandle.createCorners(resources, cropRect);
    }

    /**
     * Replaces the crop with a rect of the chosen aspect, built at the origin and then centred on
     * the base; the previous crop's position and size are discarded. Free resets the crop to the
     * whole base. Most fixed ratios try the full base width first and the full base height second.
     */
    public void setRatio(CropRatio ratio) {
        final RectF displayRect = new RectF();
        final float baseW = baseRect.width();
        final float baseH = baseRect.height();
        // The square uses the shorter base side. A 400x300 base gives a 300x300 crop, which is
        // centred at x 50 to 350.
        final float baseS = Math.min(baseRect.width(), baseRect.height());
        final float baseL = Math.min(baseRect.width(), baseRect.height());
        final float f0;
        final float f1;
        switch (ratio) {
            case Free:
                displayRect.set(baseRect);
                break;
            case Ratio11:
                displayRect.set(0, 0, baseS, baseS);
                break;
            case Ratio21:
                // Full width is used if half the width fits the height; otherwise full height at
                // twice its width is used. A 400x300 base gives 400x200.
                f0 = baseW / 2;
                if (f0 <= baseH)
                    displayRect.set(0, 0, baseW, f0);
                else
                    displayRect.set(0, 0, baseH * 2, baseH);
                break;
            case Ratio12:
                f0 = baseH / 2;
                f1 = baseW * 2;
                // Portrait 1:2 tries the full height first. Whenever half the height exceeds the
                // width, twice the width fits the height, so one branch always applies.
                if (f0 <= baseW) {
                    displayRect.set(0, 0, f0, baseH);
                } else if (f1 <= baseH) {
                    displayRect.set(0, 0, baseW, f1);
                }
                break;
            case Ratio43:
                // Landscape 4:3 tries the full width first. A 400x400 base gives f0 300, which
                // fits, so the crop is 400x300, centred at y 50 to 350.
                f0 = baseW / 4 * 3;
                f1 = baseH / 3 * 4;
                if (f0 <= baseH) {
                    displayRect.set(0, 0, baseW, f0);
                } else if (f1 <= baseW) {
                    displayRect.set(0, 0, f1, baseH);
                }
                break;
            case Ratio34:
                // Portrait 3:4, where the width is three quarters of the height; a 400x400 base
                // gives 300x400.
                f0 = baseH / 4 * 3;
                f1 = baseW / 3 * 4;
                if (f0 <= baseW) {
                    displayRect.set(0, 0, f0, baseH);
                } else if (f1 <= baseH) {
                    displayRect.set(0, 0, baseW, f1);
                }
                break;
            case Ratio23:
                // Portrait 2:3; a 300x300 base gives 200x300.
                f0 = baseH / 3 * 2;
                f1 = baseW / 2 * 3;
                if (f0 <= baseW) {
                    displayRect.set(0, 0, f0, baseH);
                } else if (f1 <= baseH) {
                    displayRect.set(0, 0, baseW, f1);
                }
                break;
            case Ratio32:
                // Landscape 3:2; a 300x300 base gives 300x200.
                f0 = baseW / 3 * 2;
                f1 = baseH / 2 * 3;
                if (f0 <= baseH) {
                    displayRect.set(0, 0, baseW, f0);
                } else if (f1 <= baseW) {
                    displayRect.set(0, 0, f1, baseH);
                }
                break;
            case Ratio916:
                // Portrait 9:16 tries the full height first; a 1600x1600 base gives 900x1600.
                f0 = baseH / 16 * 9;
                f1 = baseW / 9 * 16;
                if (f0 <= baseW) {
                    displayRect.set(0, 0, f0, baseH);
                } else if (f1 <= baseH) {
                    displayRect.set(0, 0, baseW, f1);
                }
                break;
            case Ratio169:
                // Landscape 16:9. A 1600x800 base gives f0 900, which is too tall, so f1 of about
                // 1422.2 is used for a 1422.2x800 crop.
                f0 = baseW / 16 * 9;
                f1 = baseH / 9 * 16;
                if (f0 <= baseH) {
                    displayRect.set(0, 0, baseW, f0);
                } else if (f1 <= baseW) {
                    displayRect.set(0, 0, f1, baseH);
                }
                break;
            case Ratio54:
                fitRatio(displayRect, baseW, baseH, 5f / 4);
                break;
            case Ratio75:
                fitRatio(displayRect, baseW, baseH, 7f / 5);
                break;
            case RatioDin:
                // A width-to-height ratio of 1/√2 (about 0.707) gives an upright rect. On a
                // 400x400 base, 400/0.707 (about 566) is too tall, so the crop is about 282.8x400.
                fitRatio(displayRect, baseW, baseH, 1 / (float) Math.sqrt(2));
                break;
            default:
                // Every constant in CropRatio has a case above, so this is reached only by a
                // constant added without a matching case.
                throw new IllegalArgumentException("Crop ratio is not supported!");
        }

        // Centres the crop on the base; for example, a 300x300 square on base 0,0,400,300 becomes
        // 50,0,350,300.
        displayRect.offset(baseRect.centerX() - displayRect.centerX(), baseRect.centerY() - displayRect.centerY());
        cropRect.set(displayRect);

        // Handles are updated in place to the new rect. ratio is stored last and decides on the
        // next touch-down whether edge and corner grabs are allowed.
        CropEdgeHandle.updateEdges(cornerHandles, displayRect);
        CropCornerHandle.updateCorners(edgeHandles, displayRect);
        this.ratio = ratio;
    }

    /** The largest rect of width to height ratio that fits the base, at the origin. */
    private static void fitRatio(RectF rect, float baseW, float baseH, float ratio) {
        if (baseW / ratio <= baseH) {
            rect.set(0, 0, baseW, baseW / ratio);
        } else {
            rect.set(0, 0, baseH * ratio, baseH);
        }
    }

    /**
     * Returns true while a handle is active, so the caller can keep receiving the gesture. Actions
     * other than down, move and up change nothing except lastX and lastY.
     */
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        final float x = e.getX();
        final float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ratio == CropRatio.Free) {
                    // With Free, hit testing runs against the current crop, so an edge, a corner
                    // or the inside can be grabbed.
                    activeHandle = hitTestHandles(cropRect, cornerHandles, edgeHandles, touchTolerance, x, y);
                } else {
                    // With a fixed ratio only a press inside the crop starts a drag, so dragging
                    // cannot change the aspect.
                    if (cropRect.contains(x, y))
                        activeHandle = 0x00000100;
                }
                handled = activeHandle != 0;
                break;

            case MotionEvent.ACTION_MOVE:
                handled = activeHandle != 0;
                // The delta is taken from the previous event; the down event set lastX and lastY,
                // so the first move is relative to the press point.
                dragActiveHandle(x - lastX, y - lastY);
                break;

            case MotionEvent.ACTION_UP:
                handled = activeHandle != 0;
                // Cleared so that moves arriving without a new down do nothing.
                activeHandle = 0;
                break;
        }
        // Recorded after every action, including up, so each new down resets the reference point.
        lastX = x;
        lastY = y;
        return handled;
    }
}

/*
 * Base for items drawn over the photo that the user can drag, rotate, scale and delete. Each item
 * keeps one matrix that maps its content bounds from getBounds2() into view coordinates, and draw
 * applies that matrix before the subclass's drawContent. The matrix becomes usable only after
 * initTransform or setBounds supplies view bounds and applyBounds fits the content to
 * getTargetSize(); until transformReady is set, moves, hit tests and drawing do nothing.
 * updateHandles maps the four content corners into view space to place the frame and the delete
 * and rotate icons. parse and writeJson store the transform and crop rectangles under a Params
 * object.
 */
package com.quavitix.lib.photos.editor.brush;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.OvershootInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.layer.GroupLayer;
import com.quavitix.lib.photos.editor.sticker.StickerChangeListener;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.c.GeometryUtils;
import com.quavitix.photos.imageprocs.crop.CropSelector;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances of StrokeBrush are kept out of rotate, zoom, translate, scale and centre re-anchoring,
 * so they only receive bounds and handle updates.
 */
abstract public class OverlayItem implements Brush, GestureDetector.OnGestureListener {
	protected final GroupLayer editor;

    /**
     * View rectangle set by initTransform and setBounds; it sizes the crop mapping and is the
     * centring target in applyBounds.
     */
    private RectF viewBounds = new RectF(CropSelector.UNIT_RECT);
    /**
     * Crop rectangles come from setBounds or parse. applyBounds maps cropBaseBounds into view
     * space using the scale from croppedBounds to viewBounds.
     */
    private RectF cropBaseBounds = new RectF(CropSelector.UNIT_RECT);
    private RectF croppedBounds = new RectF(CropSelector.UNIT_RECT);
    /**
     * View-space crop rectangle recorded by the last ready applyBounds. While it still equals
     * CropSelector.UNIT_RECT no earlier mapping exists; when a later mapping differs, the matrix
     * is rescaled to follow it.
     */
    private RectF originMapViewBounds = new RectF(CropSelector.UNIT_RECT);

	private Paint framePaint;
	protected Resources resources;
	
	private int iconSize;
	/**
	 * Reference touch point. Rotate drags measure from it, and plain drags advance it after each
	 * step.
	 */
	private int downX, downY;
	private Rect deleteHandle;
	private Rect rotateHandle;
	private Drawable deleteIcon;
	private Drawable rotateIcon;
	private Drawable flipIcon;
	
	protected float translateX = 0, translateY = 0;
    protected float degree = 0, scaleX = 1, scaleY = 1;
    /**
     * When set, the next ready applyBounds (or initTransform and setBounds on a ready transform)
     * moves the content centre to the middle of the view, then clears it.
     */
    protected boolean needsCenter = false;
    
    private Matrix pendingMatrix;
    /**
     * Set once view bounds have been supplied; applyBounds fits the content only after this.
     */
    private boolean initialized;
    protected final Matrix matrix = new Matrix();
    /**
     * Snapshot taken in onDown, so a rotate-handle drag rescales from the gesture's start rather
     * than cumulatively.
     */
    private final Matrix savedMatrix = new Matrix();    
    /**
     * When true, the next updateHandles clears it, recomputes the corner points and re-anchors by
     * alignment; otherwise only the mapping is refreshed.
     */
    protected final AtomicBoolean needsUpdate = new AtomicBoolean();    
	/**
	 * Axis-aligned view-space box of the mapped content, used for hit tests and as the pivot for
	 * scaling and rotate drags.
	 */
	private final RectF mappedBounds = new RectF();
	/**
	 * Corner points mapped through matrix, in the same order as cornerPoints.
	 */
	private final float[] mappedHandles = new float[8];
	
	// Corners of the content bounds: left-top, right-top, left-bottom, right-bottom
	protected final float[] cornerPoints = new float[8];
	
	/**
	 * Set by applyBounds once the content has been fitted; it gates every transform, hit test and
	 * draw.
	 */
	private boolean transformReady = false;
	/**
	 * Set when parse restored a matrix. applyBounds then skips fitting, and setBounds keeps the
	 * restored crop rectangles.
	 */
	private boolean hasSavedMatrix = false;
	private boolean rotateTouched = false;
	private boolean deleteTouched = false;
	/**
	 * True between onScaleBegin and onScaleEnd; onTouchEvent starts from it, so events during a
	 * pinch are reported as consumed.
	 */
	private boolean scaling = false;
	private boolean rotatable = true;
	private boolean showFrame = true;
    private boolean collage = true;

    /**
     * Starts at 8, which enables translateBy, the handle checks in onDown and the selection frame;
     * parse sets it to 16.
     */
    private int controlMode = 8;

    public OverlayItem(GroupLayer editor) {
    	this.editor = editor;

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resources = editor.getContext().getResources();
        framePaint.setColor(resources.getColor(R.color.editor_colorSelectFrame));

        iconSize = resources.getDimensionPixelSize(R.dimen.editor_sizeElementIcon);
        deleteHandle = new Rect(0, 0, iconSize, iconSize);
        rotateHandle = new Rect(0, 0, iconSize, iconSize);
        deleteIcon = resources.getDrawable(R.drawable.editor_ic_selected_delete);
        rotateIcon = resources.getDrawable(R.drawable.editor_ic_selected_rotate);
        
        flipIcon = resources.getDrawable(R.mipmap.ic_corp_flip);
    }

    @Override
    public Object parse(JSONObject jsonObject, ProcessStage procStage) {
        JSONObject json = jsonObject.getJSONObject("Params");
        if(json != null) {
            translateX = json.getFloatValue("TranslateX");
            translateY = json.getFloatValue("TranslateY");

            scaleX = json.getFloatValue("ScaleX");
            scaleY = json.getFloatValue("ScaleY");
            degree = json.getFloat("Degree");

            collage = json.getBooleanValue("isCollage");

            JSONArray ja = json.getJSONArray("CropBaseBounds");
            if(ja != null && ja.size() == 4) {
                float[] floats = new float[4];
                for(int i = 0; i < floats.length; i++) {
                    floats[i] = ja.getFloatValue(i);
                }
                cropBaseBounds.set(floats[0], floats[1], floats[2], floats[3]);
            }

            ja = json.getJSONArray("CroppedBounds");
            if(ja != null && ja.size() == 4) {
                float[] floats = new float[4];
                for(int i = 0; i < floats.length; i++) {
                    floats[i] = ja.getFloatValue(i);
                }
                croppedBounds.set(floats[0], floats[1], floats[2], floats[3]);
            }

            ja = json.getJSONArray("OriginMapViewBounds");
            if(ja != null && ja.size() == 4) {
                float[] floats = new float[4];
                for(int i = 0; i < floats.length; i++) {
                    floats[i] = ja.getFloatValue(i);
                }
                originMapViewBounds.set(floats[0], floats[1], floats[2], floats[3]);
            }

            ja = json.getJSONArray("TransformMatrix");
            if(ja != null && ja.size() == 9) {
                float[] floats = new float[9];
                for(int i = 0; i < floats.length; i++) {
                    floats[i] = ja.getFloatValue(i);
                }
                // A nine-value matrix replaces the current one and is marked saved, so applyBounds
                // will not refit it to getTargetSize().
                matrix.setValues(floats);
                hasSavedMatrix = true;
            }

            // A restored item leaves controlMode 8, so translateBy, the handles and the frame stay
            // off until setControlMode changes the mode.
            controlMode = 16;
        }
        return null;
    }

    @Override
	public void writeJson(JsonWriter writer) throws IOException {
        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX");
        writer.value(translateX);

        writer.name("TranslateY");
        writer.value(translateY);

        writer.name("ScaleX");
        writer.value(scaleX);

        writer.name("ScaleY");
        writer.value(scaleY);

        writer.name("Degree");
        writer.value(degree);

        writer.name("isCollage");
        writer.value(collage);

        writer.name("CropBaseBounds");
        writer.beginArray();
        writer.value(cropBaseBounds.left);
        writer.value(cropBaseBounds.top);
        writer.value(cropBaseBounds.right);
        writer.value(cropBaseBounds.bottom);
        writer.endArray();

        writer.name("CroppedBounds");
        writer.beginArray();
        writer.value(croppedBounds.left);
        writer.value(croppedBounds.top);
        writer.value(croppedBounds.right);
        writer.value(croppedBounds.bottom);
        writer.endArray();

        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originMapViewBounds.left);
        writer.value(originMapViewBounds.top);
        writer.value(originMapViewBounds.right);
        writer.value(originMapViewBounds.bottom);
        writer.endArray();

        float[] floats = new float[9];
        matrix.getValues(floats);
        writer.name("TransformMatrix");
        writer.beginArray();
        for(int i = 0; i < floats.length; i++) {
            writer.value(floats[i]);
        }
        writer.endArray();

        writeExtra(writer);
        writer.endObject();
    }

    protected abstract void writeExtra(JsonWriter writer) throws IOException;

    /**
     * When false, the rotate icon is hidden and onTouchEvent ignores single-finger moves, plain
     * drags included.
     */
    protected void setRotatable(boolean rotatable) {
    	this.rotatable = rotatable;
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
    }

    /**
     * preRotate turns the content about the centre of its unmapped bounds, so the item spins about
     * its own centre wherever it sits. degree is wrapped with %: 350 + 20 becomes 10, while
     * negative totals stay negative.
     */
    public void rotateBy(float degree) {
    	if(this instanceof StrokeBrush) return;
    	if(transformReady) {
            RectF bound = getBounds2();
            float centerX = bound.centerX();
            float centerY = bound.centerY();
            matrix.preRotate(degree, centerX, centerY);
            this.degree += degree;
            this.degree %= 360;
            updateHandles();
        }
    }

    /**
     * Scales the current matrix, so successive incremental factors accumulate.
     */
    public void zoomBy(float scaleX, float scaleY) {
    	if(this instanceof StrokeBrush) return;
        if(transformReady) {
            scaleBy(scaleX, scaleY, false);
            updateHandles();
        }
    }

    /**
     * Fits and maps the content and returns whether the transform is ready. The first call after
     * bounds and initialization are available records the corners. Unless size is -1 or a matrix
     * was restored, it also scales about the content centre so the longer side equals the target;
     * a 400x200 bound with size 200 gets ratio 0.5.
     */
    protected final boolean applyBounds() {
    	if(hasSavedMatrix && transformReady) return true;

        int size = getTargetSize();
    	RectF bound = getBounds2();
    	if(bound != null && initialized) {
    		cornerPoints[0] = bound.left;
    		cornerPoints[1] = bound.top;
    		cornerPoints[2] = bound.right;
    		cornerPoints[3] = bound.top;
    		cornerPoints[4] = bound.left;
    		cornerPoints[5] = bound.bottom;
    		cornerPoints[6] = bound.right;
    		cornerPoints[7] = bound.bottom;

            if (size != -1 && !hasSavedMatrix) {
                float rectWidth = bound.width();
                float rectHeight = bound.height();
                float centerX = bound.centerX();
                float centerY = bound.centerY();
                float ratio = (rectWidth > rectHeight) ? (size / rectWidth) : (size / rectHeight);
                matrix.postScale(ratio, ratio, centerX, centerY);
            }

            matrix.mapRect(mappedBounds, bound);
    		transformReady = true;		
    	}

        if(transformReady) {
            // Map the crop base bounds from cropped-image space into view space
            Matrix mapMatrix = new Matrix();
            // Scales croppedBounds onto viewBounds, shifts the result so croppedBounds' mapped
            // top-left sits at the origin, then maps cropBaseBounds through it.
            mapMatrix.postScale(viewBounds.width() / croppedBounds.width(), viewBounds.height() / croppedBounds.height());
            RectF mappedViewBounds = new RectF();
            mapMatrix.mapRect(mappedViewBounds, croppedBounds);
            mapMatrix.postTranslate(-mappedViewBounds.left, -mappedViewBounds.top);
            mapMatrix.mapRect(mappedViewBounds, cropBaseBounds);

            // If a different mapping was recorded earlier, the content follows it. The matrix is
            // moved so the old crop's top-left is the origin, then scaled uniformly by the height
            // ratio; an old crop 400 high now mapped 200 high gives 0.5. In collage mode the scale
            // pivots on the old crop centre and the offset is the view centre minus that centre;
            // otherwise the offset is the new crop's top-left.
            if(!CropSelector.UNIT_RECT.equals(originMapViewBounds) && !mappedViewBounds.equals(originMapViewBounds)) {
                mapMatrix.reset();

                float scaleX = mappedViewBounds.width() / originMapViewBounds.width();
                float scaleY = mappedViewBounds.height() / originMapViewBounds.height();

                this.scaleX = scaleX;
                this.scaleY = scaleY;

                float postTranslateX, postTranslateY;
                if(collage) {
                    mapMatrix.setScale(scaleY, scaleY, originMapViewBounds.centerX(), originMapViewBounds.centerY());
                    postTranslateX = viewBounds.centerX() - originMapViewBounds.centerX();
                    postTranslateY = viewBounds.centerY() - originMapViewBounds.centerY();
                } else {
                    mapMatrix.postScale(scaleY, scaleY);
                    postTranslateX = mappedViewBounds.left; postTranslateY = mappedViewBounds.top;
                }
                mapMatrix.postTranslate(postTranslateX, postTranslateY);

                matrix.postTranslate(-originMapViewBounds.left, -originMapViewBounds.top);
                matrix.postConcat(mapMatrix);
            }

            // Recorded on every ready pass, so the next call only adjusts by the change since this
            // one.
            originMapViewBounds.set(mappedViewBounds);
            if(needsCenter) {
                moveToCenter(viewBounds.width() / 2, viewBounds.height() / 2);
                needsCenter = false;
            }
        }
    	
    	return transformReady;
    }
    
    public final void setPendingCenter(boolean needsCenter) {
        this.needsCenter = needsCenter;
    }

    /**
     * Chooses how applyBounds places the content when the crop mapping changes; the value is saved
     * as isCollage.
     */
    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    /**
     * Moves the mapped content centre to (x, y) and throws unless the transform is ready and a
     * centring is pending. Because translateBy runs only in controlMode 8, in other modes the flag
     * is cleared without moving.
     */
    public void moveToCenter(float x, float y) {
    	if(transformReady && needsCenter) {
            needsCenter = false;
    		translateBy(x - mappedBounds.centerX(), y - mappedBounds.centerY());
    	} else {
    		throw new IllegalStateException("Please calls initializeTransform()");
    	}
    }

    /**
     * Recomputes handles, then asks the editor to redraw.
     */
    public synchronized void refresh() {
        updateHandles();
        editor.invalidate();
    }

    /**
     * Moves in view space with postTranslate and keeps the running offset in translateX and
     * translateY. It does nothing unless the transform is ready and controlMode is 8.
     */
    public void translateBy(float dx, float dy) {
    	if(this instanceof StrokeBrush) return;
        if(transformReady && (controlMode == 8)) {
        	matrix.postTranslate(dx, dy);
            matrix.mapRect(mappedBounds, getBounds2());
            translateX += dx;
            translateY += dy;
            updateHandles();
        }
    }

    /**
     * Supplies the view rectangle. Only when the transform was already fitted but never
     * initialized does it centre the content and append the given matrix. Every call ends by
     * applying bounds and updating handles, so the first call with usable bounds makes the item
     * ready.
     */
    public void initTransform(boolean reset, float left, float top, float right, float bottom, Matrix matrix, boolean frontCamera) {
        pendingMatrix = matrix;
        if(transformReady && !initialized) {
            if (needsCenter) {
                moveToCenter((right - left) / 2, (bottom - top) / 2);
            }
            needsCenter = false;
            if(matrix != null) {
                this.matrix.postConcat(matrix);
            }
        }
        viewBounds.set(left, top, right, bottom);
        initialized = true;
        applyBounds();
        updateHandles();
    }
    
    /**
     * Works like initTransform but also takes the crop rectangles, which are left alone after a
     * restored matrix; a pending centring targets the middle of croppedBounds.
     */
    public void setBounds(RectF viewBounds, RectF targetBounds, RectF source, boolean frontCamera) {
        this.viewBounds.set(viewBounds);
        if(!hasSavedMatrix) {
            this.cropBaseBounds.set(targetBounds);
            this.croppedBounds.set(source);
        }
        if (transformReady && !initialized) {
            if (needsCenter) {
                moveToCenter(croppedBounds.width() / 2, croppedBounds.height() / 2);
            }
            needsCenter = false;
        }

        initialized = true;
        applyBounds();
        updateHandles();
    }

    /**
     * Scales about the mapped centre in view space and refreshes mappedBounds. With useSaved, the
     * matrix is first reset to the onDown snapshot, so sx is the total factor since the gesture
     * began. For example, a factor of 2 about centre (100, 100) sends (150, 100) to (200, 100).
     */
    public void scaleBy(float sx, float sy, boolean useSaved) {
    	if(this instanceof StrokeBrush) return;
    	if(transformReady) { 
        	if (useSaved) {
        		matrix.set(savedMatrix);
        	}       	
    		RectF bound = getBounds2();
    		matrix.mapRect(mappedBounds, bound);
    		matrix.postScale(sx, sy, mappedBounds.centerX(), mappedBounds.centerY());    		
			matrix.mapRect(mappedBounds, bound);
    	}	
    }

    /**
     * No listener by default; subclasses can return one to be told of drags and rotations.
     */
    protected StickerChangeListener getListener() {
        return null;
    }
    
    /**
     * Length the longer content side is fitted to on first layout; -1 skips fitting.
     */
    protected abstract int getTargetSize();

    /**
     * Tests against the axis-aligned box of the mapped content, so a rotated item also answers for
     * the corners of its bounding box.
     */
    public boolean containsPoint(float x, float y) {
        if(transformReady) {
            return mappedBounds.contains(x, y);
        }
        return false;
    }

    /**
     * Draws in content coordinates, because draw has already applied matrix.
     */
    protected abstract void drawContent(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
    	if(transformReady) {   		
    		int sc = canvas.getSaveCount();

            // joined to the canvas's matrix, which places the view in its window, and undone
            // before the frame and icons, which are in view coordinates
            canvas.save();
            canvas.concat(matrix);
    		drawContent(canvas);

            canvas.restoreToCount(sc);
            
            // The frame joins the mapped corners top-left, top-right, bottom-right, bottom-left.
            // It shows only in controlMode 8 when the editor's order is 8 and showFrame is on; the
            // rotate icon also needs rotatable.
            if(getControlMode() == 8 && editor.getOrder() == 8 && showFrame) {
		        framePaint.setStyle(Paint.Style.STROKE);
		        framePaint.setStrokeJoin(Paint.Join.ROUND);
		        framePaint.setStrokeCap(Paint.Cap.ROUND);
		        framePaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.editor_widthSelectFrame));
		        canvas.drawLine(mappedHandles[0], mappedHandles[1], mappedHandles[2], mappedHandles[3], framePaint);
		        canvas.drawLine(mappedHandles[2], mappedHandles[3], mappedHandles[6], mappedHandles[7], framePaint);		
		        canvas.drawLine(mappedHandles[6], mappedHandles[7], mappedHandles[4], mappedHandles[5], framePaint);
		        canvas.drawLine(mappedHandles[4], mappedHandles[5], mappedHandles[0], mappedHandles[1], framePaint);
		        deleteIcon.draw(canvas);
                if (rotatable) {
                    rotateIcon.draw(canvas);
                }
            }
    	}
    }
    
    /**
     * Keeps mappedBounds, the mapped corners and both icon rectangles in step with the matrix;
     * call it after any matrix change.
     */
    protected void updateHandles() {
    	if(!transformReady) return;

        if(needsUpdate.compareAndSet(true, false)) {
            RectF bounds = getBounds2();
            if(bounds != null) {
                cornerPoints[0] = bounds.left; cornerPoints[1] = bounds.top;
                cornerPoints[2] = bounds.right; cornerPoints[3] = bounds.top;
                cornerPoints[4] = bounds.left; cornerPoints[5] = bounds.bottom;
                cornerPoints[6] = bounds.right; cornerPoints[7] = bounds.bottom;
            }

            // Keep the content anchored to the side given by its alignment
            Paint.Align align = getAlign();
            // CENTER keeps the previous mapped centre. With an identity matrix, bounds widening
            // from 0–100 to 0–140 move the centre from 50 to 70, so the content is moved back by
            // 20 and translateX records it. LEFT only remaps; RIGHT moves the new right edge back
            // onto the old one.
            if(align == Paint.Align.CENTER) {
                if(!(this instanceof StrokeBrush)) {
                    RectF tmp = new RectF();
                    matrix.mapRect(tmp, bounds);
                    float dx = mappedBounds.centerX() - tmp.centerX();
                    float dy = mappedBounds.centerY() - tmp.centerY();
                    matrix.postTranslate(dx, dy);

                    translateX += dx;
                    translateY += dy;
                }
            } else if(align == Paint.Align.LEFT) {
                matrix.mapRect(mappedBounds, bounds);
            } else if(align == Paint.Align.RIGHT) {
                RectF tmp = new RectF();
                matrix.mapRect(tmp, bounds);
                float dx = mappedBounds.right - tmp.right;
                matrix.postTranslate(dx, 0);

                translateX += dx;
            }
        }

    	// Runs on every call, so the box and corners are refreshed even when no re-anchoring was
    	// requested.
    	matrix.mapRect(mappedBounds, getBounds2());
		matrix.mapPoints(mappedHandles, cornerPoints);
		
	    // Centres the delete icon on the mapped top-left corner and the rotate icon on the
	    // bottom-right; the offsets are truncated to whole pixels.
	    int dx = (int) mappedHandles[0] - deleteHandle.centerX();
	    int dy = (int) mappedHandles[1] - deleteHandle.centerY();
	    deleteHandle.offset(dx, dy);
	    deleteIcon.setBounds(deleteHandle.left, deleteHandle.top, deleteHandle.right, deleteHandle.bottom);

	    dx = (int) mappedHandles[6] - rotateHandle.centerX();
	    dy = (int) mappedHandles[7] - rotateHandle.centerY();
	    rotateHandle.offset(dx, dy);
	    rotateIcon.setBounds(rotateHandle.left, rotateHandle.top, rotateHandle.right, rotateHandle.bottom);
    }

    protected RectF getOriginBounds() {
        return originMapViewBounds;
    }

    /**
     * Animates a value from fromScale to toScale and back over 450 ms with a strong overshoot,
     * handing each frame to ElementAnimationListener for this item.
     */
    public void animateBounce(float fromScale, float toScale) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromScale, toScale, fromScale);
        animator.setDuration(450);
        animator.start();
        animator.setInterpolator(new OvershootInterpolator(3));
        animator.addUpdateListener(new ElementAnimationListener(this));
    }

    /**
     * Both canvas hooks delegate to BrushUtils.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
		BrushUtils.finishCanvas(this, canvas);
    }

    @Override
    public void drawBackground(Canvas canvas) {
		BrushUtils.prepareCanvas(this, canvas);
    }

    /**
     * Refreshes only on a real change of mode.
     */
    public void setControlMode(int controlMode) {
        if (this.controlMode != controlMode) {
        	this.controlMode = controlMode;
        	refresh();
        }
    }
    
    public int getControlMode() {
    	return controlMode;
    }
    
    /**
     * Alignment that updateHandles anchors to; subclasses override it.
     */
    public Paint.Align getAlign() {
    	return Paint.Align.CENTER;
    }    
    
    /**
     * Handles the move and release part of a gesture. onDown must run first to set downX, downY,
     * savedMatrix and which handle was hit. It returns consumed while pinching, for each handled
     * move, and for a release over the rotate handle.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	boolean consumed = scaling;
    	final int action = event.getAction();
	    final int focusX = (int) event.getX();
	    final int focusY = (int) event.getY();
	    int pointerCount = 0;

	    switch (action) {
			case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_CANCEL:
		    	downX = focusX;
			    downY = focusY;

			    if(editor != null) {
			    	editor.setEnabled(true);
			    }

			    // The editor is re-enabled whatever was hit, because a press on the rotate handle
			    // disabled it in onDown.
			    consumed = rotateHandle.contains(focusX, focusY);

		    	if(rotateTouched) {
		    		rotateTouched = false;
		    		rotateIcon.setLevel(0);
		    	}

		    	if(deleteTouched) {
		    		deleteTouched = false;
		    		deleteIcon.setLevel(0);
		    	}
		        break;
		    case MotionEvent.ACTION_MOVE:
		        pointerCount = event.getPointerCount();
		        // Only single-finger moves on a rotatable item are handled here.
		        if(pointerCount != 1 || !rotatable) break;

		        // In a rotate drag, downX and downY stay at the press point, so scale and angle
		        // are measured from the gesture start around the mapped centre, and scaleBy
		        // restarts from the saved matrix on each move. A plain drag moves by the change
		        // since the last event, then advances the reference point.
		        if(rotateTouched) {
		    		float centerX = mappedBounds.centerX();
		    		float centerY = mappedBounds.centerY();
		    		float scale = GeometryUtils.distanceRatio(centerX, centerY, downX, downY, focusX, focusY);
					float degree = GeometryUtils.angleDifference(centerX, centerY, downX, downY, focusX, focusY);
		    		scaleBy(scale, scale, true);
					rotateBy(degree);
		    	} else {
                    translateBy(focusX - downX, focusY - downY);
                    downX = focusX;
                    downY = focusY;
		    	}

                StickerChangeListener listener = getListener();
                if(listener != null) listener.onChanged();

		        refresh();

				consumed = true;

			break;
		    case MotionEvent.ACTION_POINTER_UP:
		    	event.getX(1);
		    	event.getY(1);
		    	break;
		}
		return consumed;
	}
    
	@Override
	public boolean onDown(MotionEvent e) {
        savedMatrix.set(matrix);
	    boolean returnValue = false;
	    int focusX = (int) e.getX();
	    int focusY = (int) e.getY();
	    if(controlMode == 8) {
	        rotateTouched = rotateHandle.contains(focusX, focusY);
	        deleteTouched = deleteHandle.contains(focusX, focusY);

	        if(rotateTouched) {
	        	if(editor != null) {
	        		editor.setEnabled(false);
	        	}	        	
	        	rotateIcon.setLevel(1);
	        	returnValue = true;	        	
	        } else if(deleteTouched) {
	        	deleteIcon.setLevel(1);
	            returnValue = true;
	        } else {
	        	returnValue = containsPoint(focusX, focusY);
	        }	        	
	    } else {
	    	returnValue = containsPoint(focusX, focusY);
	    }
	    
	    downX = focusX;
		downY = focusY;
	    
	    return returnValue;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	    if(deleteTouched) {
	        deleteTouched = false;
	        deleteIcon.setLevel(0);
	    }
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
    	if(!(this instanceof StrokeBrush)) {
	        float scale = detector.getScaleFactor();
	    	zoomBy(scale, scale);
	    	refresh();
    	} 
	    return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
    	if(!(this instanceof StrokeBrush)) {
    		scaling = true;
    	}
	    return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
    	if(!(this instanceof StrokeBrush)) {
    		scaling = false;
    	}		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float offsetX, float offsetY) {
    	if(e2.getPointerCount() == 1) {
	        if(deleteTouched) {
	            deleteTouched = false;
	            deleteIcon.setLevel(0);
	        }

            StickerChangeListener listener = getListener();
            if(listener != null) {
                listener.onChanged();
            }

	        translateBy(-offsetX, -offsetY);
    	}
	    return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    if(deleteTouched) {
	        deleteTouched = false;
	        deleteIcon.setLevel(0);
	        editor.removeLayer(this);
	        return true;
	    }
	    return false;
	}
}

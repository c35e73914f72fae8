/*
 * Draws the freehand path held by the stroke brush. A CornerPathEffect of radius 50 rounds sharp
 * corners between segments, and round joins and caps are set again on each draw.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import com.quavitix.lib.photos.editor.layer.GroupLayer;

public class SmoothLineItem extends StrokeBrush {
	private static final float SMOOTH_RANGE = 50;
	
	public SmoothLineItem(GroupLayer editor) {
		super(editor);
		CornerPathEffect pathEffect = new CornerPathEffect(SMOOTH_RANGE);
		paint.setPathEffect(pathEffect);                    
	}
	
	@Override
	protected void drawShape(Canvas canvas) {
		paint.setXfermode(null);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawPath(path, paint);
	}
}

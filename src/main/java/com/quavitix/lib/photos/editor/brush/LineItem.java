/*
 * Draws one straight segment from the stroke's start point to its end point, rebuilding the shared
 * path on each draw with miter joins and butt caps.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavitix.lib.photos.editor.layer.GroupLayer;

public class LineItem extends StrokeBrush {
	public LineItem(GroupLayer editor) {
		super(editor);
		paint.setPathEffect(null);
		paint.setStrokeJoin(Paint.Join.MITER); 
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	@Override
	protected void drawShape(Canvas canvas) {
		path.reset();
		path.moveTo(startX, startY);
		path.lineTo(endX, endY);
		paint.setXfermode(null);
		canvas.drawPath(path, paint);
	}
}

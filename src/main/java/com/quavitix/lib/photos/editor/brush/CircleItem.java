/*
 * Draws a circle centred at the stroke's start point whose radius is the distance to the end
 * point; start (10, 10) and end (13, 14) give radius 5.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quavitix.lib.photos.editor.layer.GroupLayer;

public class CircleItem extends StrokeBrush {	
	private float radius;
	private float[] points = new float[4];
	
	public CircleItem(GroupLayer editor) {
		super(editor);
		paint.setPathEffect(null);
		paint.setStrokeJoin(Paint.Join.MITER); 
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	@Override
	protected void drawShape(Canvas canvas) {
		path.reset();
		// When startX is -1, the centre and radius kept from the previous draw are reused, so the
		// last circle is drawn again.
		if(startX != -1) {
			points[0] = startX;
			points[1] = startY;
			points[2] = endX;
			points[3] = endY;
			double dx = points[2] - points[0];
			double dy = points[3] - points[1];
			radius = (float) Math.sqrt(dx * dx + dy * dy);
		}

		path.addCircle(points[0], points[1], radius, Path.Direction.CCW);
		paint.setXfermode(null);
		canvas.drawPath(path, paint);
	}
}

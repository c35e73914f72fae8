/*
 * Draws an arrow from the stroke's start point to its end point. The arrow is a straight shaft
 * plus a filled triangular head. The head's two back corners come from rotating the shaft
 * direction by plus and minus 45 degrees and rescaling it to a fixed length.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quavitix.lib.photos.editor.layer.GroupLayer;

public class ArrowItem extends StrokeBrush {
	public ArrowItem(GroupLayer editor) {
		super(editor);
		// FILL_AND_STROKE is needed so the closed head triangle is filled, not just outlined.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setPathEffect(null);
		paint.setStrokeJoin(Paint.Join.MITER); 
		paint.setStrokeCap(Paint.Cap.BUTT);
	}
	
	public void drawArrow(Canvas canvas, float fromX, float fromY, float toX, float toY) {
		// A start point with both coordinates under 1 counts as no gesture, so the shared path is
		// cleared and nothing is drawn.
		if((fromX < 1) && (fromY < 1)) {
			clearPaths();
			return;
		}
		
		float xdiff = toX-fromX;
		float ydiff = toY-fromY;
		
		if(Math.sqrt(xdiff * xdiff + ydiff * ydiff) < 50) {
			clearPaths();
			return;
		}
		
		// atan(1) is 45 degrees in radians and sqrt(800) is about 28.3, so each back corner sits
		// 28.3 units from the tip.
		double angle = Math.atan(1);
		double length = Math.sqrt(800);

		double[] p1 = rotateVector(xdiff, ydiff, angle, length);
		double[] p2 = rotateVector(xdiff, ydiff, -angle, length);

		int x1 = (int) (toX - p1[0]);
		int y1 = (int) (toY - p1[1]);
		int x2 = (int) (toX - p2[0]);
		int y2 = (int) (toY - p2[1]);
		
		path.reset();
		path.moveTo(fromX, fromY);
		// Arrow head as a closed triangle
		Path endPath = new Path();
		endPath.moveTo(toX, toY);
		endPath.lineTo(x1, y1);
		endPath.lineTo(x2, y2);
		endPath.close();
		
		path.lineTo(x1, y1);
		path.lineTo(toX, toY);
		path.lineTo(x2, y2);
		
		if((x1 == 0) && (x2 == 0)) {
			path.reset();
		} else {
			canvas.drawLine(fromX, fromY, toX, toY, paint);
			canvas.drawPath(endPath, paint);
		}
	}
	
	/**
	 * Applies the standard 2D rotation by angle radians, then rescales to newLength. For example,
	 * (100, 0) rotated by 45 degrees gives (70.7, 70.7), which rescaled to 28.3 becomes (20, 20).
	 */
	public double[] rotateVector(float px, float py, double angle, double newLength) {
		double[] vector = new double[2];
		vector[0] = Math.cos(angle) * px - Math.sin(angle) * py;
		vector[1] = Math.sin(angle) * px + Math.cos(angle) * py;
		double length = Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1]);
		vector[0] = vector[0]/length * newLength;
		vector[1] = vector[1]/length * newLength;
		return vector;
	}
	
	@Override
	protected void drawShape(Canvas canvas) {
		paint.setXfermode(null);
		drawArrow(canvas, startX, startY, endX, endY);
	}
}

package com.quavitix.photos.imageprocs.crop;

import androidx.collection.SparseArrayCompat;

import android.content.res.Resources;
import android.graphics.RectF;

import com.quavitix.lib.photos.imageprocs.R;

/**
 * Handle for one side of the crop rectangle; points holds the side's two end points, and bounds is
 * a fixed-size hit box centred on the side's midpoint.
 */
public final class CropEdgeHandle {
	private final int index;
	private final RectF bounds = new RectF();
	private float[] points = new float[4];

	/**
	 * @param resources used to load dimensions used in this class
	 * @param index index of this edge: 0 left, 1 top, 2 right, 3 bottom
	 * @param left x of the edge's first point
	 * @param top y of the edge's first point
	 * @param right x of the edge's second point
	 * @param bottom y of the edge's second point
	 */
	private CropEdgeHandle(final Resources resources, final int index, final float left, final float top,
						   final float right, final float bottom) {
		this.index = index;
		points[0] = left;
		points[1] = top;
		points[2] = right;
		points[3] = bottom;

		float width = resources.getDimension(R.dimen.imgprocs_cropEdgeThumbWidth);
		float height = resources.getDimension(R.dimen.imgprocs_cropEdgeThumbHeight);
		float halfWidth = width / 2;
		float halfHeight = height / 2;

		float newRight = 0, newBottom = 0, newLeft = 0, newTop = 0;
		// Vertical sides (0, 2) get a width by height box, while horizontal sides (1, 3) swap the
		// two. Width 10 and height 40 on a left side from (0, 0) to (0, 100) give (-5, 30, 5, 70).
		// Any other index leaves an empty box at the origin.
		switch (index) {
			case 0:
			case 2:
				newLeft = left - halfWidth;
				final float tempTop = (top + bottom) / 2;
				newTop = tempTop - halfHeight;
				newBottom = tempTop + halfHeight;
				newRight = left + halfWidth;
				break;

			case 1:
			case 3:
				// horizontal edges use the thumb rotated by 90 degrees
				final float tempLeft = (left + right) / 2;
				// Only top is used across the side, which assumes top equals bottom for a
				// horizontal side.
				newTop = top - halfWidth;
				newLeft = tempLeft - halfHeight;
				newRight = tempLeft + halfHeight;
				newBottom = top + halfWidth;
				break;
		}

		bounds.set(newLeft, newTop, newRight, newBottom);
	}

	/**
	 * Factory method to create thumbs.
	 * @param resources used to load dimensions used in this class
	 * @param bounds bounds between these corners are to be created
	 * @return a list of edges, that is all four sides of the square or rectangle region of
	 *     {@code bounds}
	 */
	public static SparseArrayCompat<CropEdgeHandle> createEdges(final Resources resources, final RectF bounds) {
		final SparseArrayCompat<CropEdgeHandle> edges = new SparseArrayCompat<>(4);

		edges.put(0, new CropEdgeHandle(resources, 0, bounds.left, bounds.top, bounds.left, bounds.bottom));
		edges.put(1, new CropEdgeHandle(resources, 1, bounds.left, bounds.top, bounds.right, bounds.top));
		edges.put(2, new CropEdgeHandle(resources, 2, bounds.right, bounds.top, bounds.right, bounds.bottom));
		edges.put(3, new CropEdgeHandle(resources, 3, bounds.left, bounds.bottom, bounds.right, bounds.bottom));

		return edges;
	}

	private void moveBy(final float x, final float y) {
		bounds.offset(x, y);
	}

	/**
	 * Moves the box by the change along the side's midpoint and by the change across it, so the
	 * box size never changes. A left side going from (0, 0)-(0, 100) to (20, 0)-(20, 60) offsets
	 * it by (20, -20). An unknown index stores the points but leaves the box where it is.
	 */
	private void setEdgePoints(final float left, final float top, final float right, final float bottom) {
		float oldCenterX, oldCenterY, newCenterX, newCenterY;
		switch (index) {
			case 0:
				oldCenterY = (points[1] + points[3]) / 2;
				newCenterY = (top + bottom) / 2;
				moveBy(left - points[0], newCenterY - oldCenterY);
				break;

			case 1:
			case 3:
				oldCenterX = (points[0] + points[2]) / 2;
				newCenterX = (left + right) / 2;
				moveBy(newCenterX - oldCenterX, top - points[1]);
				break;

			case 2:
				oldCenterY = (points[1] + points[3]) / 2;
				newCenterY = (top + bottom) / 2;
				moveBy(left - points[0], newCenterY - oldCenterY);
				break;
		}

		// These are stored only after moveBy, since the deltas above are measured from the old
		// points.
		points[0] = left;
		points[1] = top;
		points[2] = right;
		points[3] = bottom;
	}

	/**
	 * @param edges set the positions of these edges according to the corresponding points of
	 *     {@code bounds}
	 * @param bounds defines where the edges are positioned after the update
	 */
	public static void updateEdges(final SparseArrayCompat<CropEdgeHandle> edges, final RectF bounds) {
		for (int i = 0; i < edges.size(); i++) {
			final CropEdgeHandle edge = edges.get(edges.keyAt(i));
			if (edge == null) {
				continue;
			}

			switch (edge.getIndex()) {
				case 0:
				case 2:
					final float x = edge.getIndex() == 0 ? bounds.left : bounds.right;
					edge.setEdgePoints(x, bounds.top, x, bounds.bottom);
					break;

				case 1:
				case 3:
					final float y = edge.getIndex() == 3 ? bounds.bottom : bounds.top;
					edge.setEdgePoints(bounds.left, y, bounds.right, y);
					break;
			}
		}
	}

	/**
	 * Returns the internal rectangle rather than a copy, so a caller's changes alter this handle's
	 * hit area.
	 */
	public RectF getBounds() {
		return bounds;
	}

	public int getIndex() {
		return index;
	}
}

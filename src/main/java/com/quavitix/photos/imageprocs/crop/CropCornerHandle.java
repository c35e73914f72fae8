package com.quavitix.photos.imageprocs.crop;

import androidx.collection.SparseArrayCompat;

import android.content.res.Resources;
import android.graphics.RectF;

import com.quavitix.lib.photos.imageprocs.R;

/**
 * Handle for one corner of the crop rectangle: a centre point plus a square hit area reaching
 * radius past it on every side.
 */
public final class CropCornerHandle {
	private final int index;
	private final float radius;
	private final RectF bounds = new RectF();
	private float x, y;

	/**
	 * @param resources used to load dimensions used in this class
	 * @param index index of this corner: 0 top left, 1 top right, 2 bottom left, 3 bottom right
	 * @param x starting x position of this corner
	 * @param y starting y position of this corner
	 */
	private CropCornerHandle(final Resources resources, final int index, final float x, final float y) {
		this.index = index;
		// Radius is read once here, so existing handles keep the size they were built with.
		radius = resources.getDimension(R.dimen.imgprocs_cropCornerThumbRadius);
		setPosition(x, y);
	}

	/**
	 * Factory method to create thumbs.
	 * @param resources used to load dimensions used in this class
	 * @param bounds bounds between these corners are to be created
	 * @return a list of corners, that is all four interior angles of the square or rectangle region of
	 *     {@code bounds}
	 */
	public static SparseArrayCompat<CropCornerHandle> createCorners(final Resources resources, final RectF bounds) {
		final SparseArrayCompat<CropCornerHandle> corners = new SparseArrayCompat<>();

		// Indices 0 to 3 must match the cases in updateCorners; a handle with any other index is
		// skipped there and stops following the bounds.
		final CropCornerHandle topLeft     = new CropCornerHandle(resources, 0, bounds.left , bounds.top   );
		final CropCornerHandle topRight    = new CropCornerHandle(resources, 1, bounds.right, bounds.top   );
		final CropCornerHandle bottomLeft  = new CropCornerHandle(resources, 2, bounds.left , bounds.bottom);
		final CropCornerHandle bottomRight = new CropCornerHandle(resources, 3, bounds.right, bounds.bottom);

		corners.put(0, topLeft);
		corners.put(1, topRight);
		corners.put(2, bottomLeft);
		corners.put(3, bottomRight);

		return corners;
	}

	/**
	 * @param corners set the position of these corners according to the corners of {@code bounds}
	 * @param bounds defines where the corners are positioned after the update
	 */
	public static void updateCorners(final SparseArrayCompat<CropCornerHandle> corners, final RectF bounds) {
		for (int i = 0; i < corners.size(); i++) {
			final CropCornerHandle corner = corners.get(corners.keyAt(i));
			if (corner == null) {
				continue;
			}

			// The zero defaults are never applied, because the default case skips the handle.
			float x = 0, y = 0;
			switch (corner.getIndex()) {
				case 0:
					x = bounds.left;
					y = bounds.top;
					break;

				case 1:
					x = bounds.right;
					y = bounds.top;
					break;

				case 2:
					x = bounds.left;
					y = bounds.bottom;
					break;

				case 3:
					x = bounds.right;
					y = bounds.bottom;
					break;

				default:
					continue;
			}

			corner.setPosition(x, y);
		}
	}

	public float getRadius() {
		return radius;
	}

	public boolean containsPoint(final float x, final float y) {
		return bounds.contains(x, y);
	}

	public int getIndex() {
		return index;
	}

	public void setPosition(final float x, final float y) {
		this.x = x;
		this.y = y;
		// The hit area is a square of side 2 * radius, not a circle; radius 24 at (100, 50) gives
		// (76, 26, 124, 74).
		bounds.set(this.x - radius, this.y - radius, this.x + radius, this.y + radius);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}

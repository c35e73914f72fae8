/*
 * Hit-testable shape built from SVG-style path data drawn in a base box, 100 by 100 by default.
 * setBounds maps that box onto a pixel rectangle through a matrix and reapplies any stored inset.
 * setScaleX shrinks the shape about its center. Each change reruns updatePath, which rebuilds the
 * transformed path, its bounds and the region that containsPoint tests.
 */
package com.quavitix.lib.photos.editor.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import androidx.core.graphics.PathParser;

import java.io.IOException;

public class PathShape implements Shape {
  private final int id;
  private final Path path;
  private final String pathData;
  private final RectF sourceBounds = new RectF();
  private final Path transformedPath = new Path();
  private final Region hitRegion = new Region();
  private final Region boundsRegion = new Region();
  /**
   * Size of the coordinate space that the path data is written in.
   */
  private final float baseWidth, baseHeight;
  private final RectF transformedBounds = new RectF();
  private Matrix matrix = new Matrix();
  /**
   * scale holds an inset in pixels subtracted from width and height, not a factor.
   */
  private float left, top, right, bottom, scale;
  private ShapeListener<PathShape> listener;

  public PathShape(int id, String pathData) {
    this(id, pathData, 100, 100);
  }

  public PathShape(int id, String pathData, int baseWidth, int baseHeight) {
    this.id = id;
    this.pathData = pathData;
    this.path = PathParser.createPathFromPathData(pathData);
    this.path.computeBounds(sourceBounds, true);
    this.baseWidth = baseWidth;
    this.baseHeight = baseHeight;
  }

  private void updatePath() {
    path.transform(matrix, transformedPath);
    matrix.mapRect(transformedBounds, sourceBounds);
    boundsRegion.set((int) transformedBounds.left,
        (int) transformedBounds.top,
        (int) transformedBounds.right,
        (int) transformedBounds.bottom);
    // The region is clipped to integer bounds, so containsPoint tests truncated coordinates
    // against whole pixel cells.
    hitRegion.setPath(transformedPath, boundsRegion);
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public void reset() {
  }

  public String getTypeName() {
    return "Path";
  }

  @Override
  public boolean containsPoint(float x, float y) {
    return hitRegion.contains((int) x, (int) y);
  }

  @Override
  public RectF getBounds() {
    return new RectF(transformedBounds);
  }

  @Override
  public void setBounds(float left, float top, float right, float bottom, Matrix matrix) {
    final float width = right - left;
    final float height = bottom - top;
    // Example: bounds 0,0,300,200 with a 100 by 100 base give scales 3 and 2; because scale times
    // base equals the size, the centering term is zero and the translation is just left and top,
    // rounded.
    final float scaleX = width / baseWidth;
    final float scaleY = height / baseHeight;
    this.matrix.setScale(scaleX, scaleY);
    this.matrix.postTranslate(Math.round(left + 0.5f * (width - scaleX * baseWidth)),
                              Math.round(top + 0.5f * (height - scaleY * baseHeight)));
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    // setScale above discarded any earlier scaling, so the stored inset is reapplied starting from
    // zero.
    if (scale > 0) {
      applyScale(0, scale);
    }
    updatePath();
  }

  private void applyScale(float from, float to) {
    // Example: width 300, from 0, to 20 gives 280/300; the ratio rescales from the previous inset
    // to the new one about the center.
    final float scaleX = ((right - left) - to) / ((right - left) - from);
    final float scaleY = ((bottom - top) - to) / ((bottom - top) - from);
    final float pivotX = (right + left) / 2;
    final float pivotY = (bottom + top) / 2;
    matrix.postScale(scaleX, scaleY, pivotX, pivotY);
  }

  @Override
  public void setScaleX(float scale) {
    applyScale(this.scale, scale);
    updatePath();
    if (listener != null) {
      listener.onChanged(this);
    }
    // The field is updated after the listener runs, and the next call scales relative to this
    // value.
    this.scale = scale;
  }

  @Override
  public void setScaleY(float scaleY) {
  }

  @Override
  public void setSkew(float x) {
  }

  @Override
  public Path getPath() {
    // transformedPath is never null, so this returns it; it stays empty until setBounds first
    // runs.
    return transformedPath == null ? path : transformedPath;
  }

  @Override
  public void writeJson(JsonWriter writer) throws IOException {
    writer.beginObject();
    writer.name("Id");
    writer.value(id);
    writer.name(getTypeName());
    writer.value(pathData);
    writer.endObject();
  }

  @Override
  public void setListener(ShapeListener listener) {
    this.listener = listener;
  }

}

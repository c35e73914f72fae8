/*
 * Models one dividing line of a layout through two indexed points given as percentages, a slope
 * (scale), an intercept (offset) and pixel end points. The constructor solves the slope and
 * intercept from the percentage points and fixes the kind. updateEndPoints then maps the points
 * into pixel bounds once and re-solves from those ends. translateX and translateY move the line
 * and notify a LineChangeListener when asked. writeJson emits the point ids and any parent or
 * neighbor relation in the form the parsers read.
 */
package com.quavitix.lib.photos.editor.layout;

import android.graphics.PointF;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.quavitix.photos.imageprocs.c.SerializableRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Line implements SerializableRequest<Void> {

  private final int id;
  //  Kind of line: 1 horizontal, 2 vertical, 3 sloped
  private final int kind;
  private final Point2[] points = new Point2[2];
  private final List<Integer> childIds = new ArrayList<>();
  private final PointF[] endPoints = new PointF[2];
  private final PointF center = new PointF();
  private LineChangeListener listener;
  private float scale = 1, offset = 0;
  private LineRelation relation;

  public Line(int id, Point2 point1, Point2 point2) {
    this.id = id;
    points[0] = point1;
    points[1] = point2;
    final Pair<Float, Float> p = solveFromVertices(points);
    scale = p.first;
    offset = p.second;
    // Example: (0,50) and (100,50) give scale 0 and offset 50, so kind 1; (50,0) and (50,100)
    // divide by zero and give an infinite scale, so kind 2; (0,0) and (100,100) give scale 1, so
    // kind 3.
    if (scale == 0) {
      kind = 1;
    } else if (Float.valueOf(scale).isInfinite()) {
      kind = 2;
    } else {
      kind = 3;
    }
  }

  private static Pair<Float, Float> solveFromPoints(PointF[] points) {
    return solveLine(points[0].x, points[0].y, points[1].x, points[1].y);
  }

  private static Pair<Float, Float> solveFromVertices(Point2[] points) {
    return solveLine(points[0].x, points[0].y, points[1].x, points[1].y);
  }

  // Slope and intercept of the line through (ax, ay) and (bx, by).
  private static Pair<Float, Float> solveLine(final float ax, final float ay,
                                             final float bx, final float by) {
    // Solves y = scale * x + offset; a vertical pair makes the divisor zero, which yields an
    // infinite scale and a non-finite offset rather than an exception.
    float scale = (ay - by) / (ax - bx);
    float offset = (by * ax - ay * bx) / (ax - bx);
    return new Pair<>(scale, offset);
  }

  /**
   * Reuses one PointF on every call, so a caller that keeps the result sees it change on the next
   * call; the end points must be set first.
   */
  public final PointF getMidpoint() {
    final float x = (endPoints[0].x + endPoints[1].x) / 2;
    final float y = (endPoints[0].y + endPoints[1].y) / 2;
    center.x = x;
    center.y = y;
    return center;
  }

  /**
   * Computes the end points of the line inside the given bounds, if they are not set yet.
   *
   * @param left   of the left side of a bounding rect of the line.
   * @param top    of the top side of a bounding rect of the line.
   * @param right  of the right side of a bounding rect of the line.
   * @param bottom of the bottom side of a bounding rect of the line.
   */
  public void updateEndPoints(float left, float top, float right, float bottom) {
    final float width = right - left;
    final float height = bottom - top;
    // Point coordinates are percentages of the bounds: with left 10 and right 210, x = 50 maps to
    // 100, then to 110 after the offset by left.
    final float startX = points[0].x * width / 100;
    final float startY = points[0].y * height / 100;
    final float endX = points[1].x * width / 100;
    final float endY = points[1].y * height / 100;
    // Runs only while the end points are unset, so later calls keep any moved ends until reset()
    // clears them.
    if (endPoints[0] == null || endPoints[1] == null) {
      endPoints[0] = new PointF(startX, startY);
      endPoints[1] = new PointF(endX, endY);
      endPoints[0].offset(left, top);
      endPoints[1].offset(left, top);
      updateFromEnds(endPoints[0], endPoints[1]);
    }
  }

  public void translateX(float dx, boolean dispatch) {
    if (kind == 3) {
      // For sloped lines only the intercept moves: shifting y = s*x + b right by dx gives b -
      // s*dx, and the pixel ends stay where they are.
      offset -= scale * dx;
    } else {
      // Horizontal and vertical lines move their pixel end points instead, which must already be
      // set.
      endPoints[0].x += dx;
      endPoints[1].x += dx;
    }
    // Passing false moves the line without notifying the listener.
    if (dispatch && listener != null) {
      listener.onLineChanged(this);
    }
  }

  public void translateY(float dy, boolean dispatch) {
    if (kind == 3) {
      // Raising the whole sloped line by dy adds dy to its intercept.
      offset += dy;
    } else {
      endPoints[0].y += dy;
      endPoints[1].y += dy;
    }
    if (dispatch && listener != null) {
      listener.onLineChanged(this);
    }
  }

  public void addChild(int id) {
    childIds.add(id);
  }

  @Override
  public void writeJson(JsonWriter writer) throws IOException {
    writer.beginObject();
    writer.name("Id");
    writer.value(getId());
    // Only the two point ids are written, not their coordinates.
    writer.name("Point");
    writer.beginArray();
    writer.beginObject();
    writer.name("Id");
    writer.value(points[0].getId());
    writer.endObject();
    writer.beginObject();
    writer.name("Id");
    writer.value(points[1].getId());
    writer.endObject();
    writer.endArray();
    if (relation != null) {
      writer.name("Relation");
      final int type = relation.getType();
      writer.beginObject();
      String typeName;
      // Maps the relation type back to the key name the parsers look for.
      switch (type) {
        case LineRelation.TYPE_PARENT:
          typeName = "Parent";
          break;
        case LineRelation.TYPE_NEIGHBOR:
          typeName = "Neighbor";
          break;
        default:
          throw new IllegalArgumentException("");
      }
      writer.name(typeName);
      writer.beginObject();
      writer.name("Id");
      writer.value(relation.getRelatedId());
      writer.endObject();
      writer.endObject();
    }
    writer.endObject();
  }

  public void setListener(LineChangeListener listener) {
    this.listener = listener;
  }

  public void setRelation(LineRelation relation) {
    this.relation = relation;
  }

  public Point2 getPoint(int index) {
    return points[index];
  }

  public List<Integer> getChildIds() {
    return childIds;
  }

  public PointF getEndPoint(int index) {
    return endPoints[index];
  }

  /**
   * Replaces the ends without re-solving scale or offset; updateFromEnds does both.
   */
  public void setEndPoints(PointF left, PointF right) {
    endPoints[0] = left;
    endPoints[1] = right;
  }

  /**
   * Stores the given objects themselves. For sloped lines it then re-solves the slope and
   * intercept from the pixel ends; for horizontal lines it takes the intercept from the first
   * end's y.
   */
  public void updateFromEnds(PointF left, PointF right) {
    this.endPoints[0] = left;
    this.endPoints[1] = right;
    if (kind == 3) {
      final Pair<Float, Float> p = solveFromPoints(endPoints);
      scale = p.first;
      offset = p.second;
    } else if (kind == 1) {// horizontal
      offset = endPoints[0].y;
    } else if (kind == 2) {
      scale = 0f;
    }
  }

  public float getScale() {
    return scale;
  }

  public final LineRelation getRelation() {
    return relation;
  }

  /**
   * Clearing the ends lets the next updateEndPoints call recompute them from the percentage
   * points.
   */
  public void reset() {
    endPoints[0] = null;
    endPoints[1] = null;
  }

  public float getOffset() {
    return offset;
  }

  public int getKind() {
    return kind;
  }

  public int getId() {
    return id;
  }

  public interface LineChangeListener {
    void onLineChanged(Line line);
  }
}

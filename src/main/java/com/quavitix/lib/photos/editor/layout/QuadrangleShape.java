/*
 * Models a four-sided layout cell whose sides are Line objects stored under keys 0 to 3. Its
 * corners are recomputed as the crossings of neighbouring sides. The shape registers itself as
 * listener on each side, so a change to any line runs through onLineChanged into updateCorners and
 * computeBounds, and then reaches the ShapeListener. setBounds places the cell either from a
 * rectangle or by mapping the existing corners through a matrix, and the first placement applies
 * any scaleX or scaleY stored earlier. The vertex array, the cached bounds and the initialized and
 * pointsSet flags are shared by the geometric methods, and getPath, containsPoint and getBounds
 * read whatever the last update left there.
 */
package com.quavitix.lib.photos.editor.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.JsonWriter;

import java.io.IOException;

import com.quavitix.lib.photos.editor.g.ItemList;

public class QuadrangleShape implements Shape, Line.LineChangeListener {
  private final int shapeId;
  private final ItemList<Line> edges = new ItemList<>();
  /**
   * Point2 objects taken from the ends of sides 0 and 2 at construction; writeJson is the only
   * reader and uses their ids and coordinates next to the current vertices.
   */
  private final Point2[] corners = new Point2[4];
  /**
   * Current corners, allocated on the first updateCorners call; vertex i joins side i-1 and side
   * i, so vertex 0 is where side 3 meets side 0.
   */
  private final PointF[] vertices = new PointF[4];
  /**
   * Last applied scale amounts; the setters pass the old value before overwriting it, so each call
   * applies only the change.
   */
  private float scaleX;
  private float scaleY;
  /**
   * Rectangle from the last setBounds, which scaleVertices uses as its reference size and pivot.
   */
  private float left;
  private float top;
  private float right;
  private float bottom;
  private RectF bounds = new RectF();
  private Matrix transform = new Matrix();
  private Shape.ShapeListener<QuadrangleShape> listener;
  private Path path;
  /**
   * initialized means the vertices exist and hold real positions; pointsSet means the shape has
   * been placed once, which is when pending scales are applied.
   */
  private boolean initialized = false;
  private boolean pointsSet = false;

  public QuadrangleShape(int id, Line line1, Line line2, Line line3, Line line4) {

    shapeId = id;
    edges.put(0, line1);
    edges.put(1, line2);
    edges.put(2, line3);
    edges.put(3, line4);

    corners[0] = line1.getPoint(0);
    corners[1] = line1.getPoint(1);
    corners[2] = line3.getPoint(0);
    corners[3] = line3.getPoint(1);

    line1.setListener(this);
    line2.setListener(this);
    line3.setListener(this);
    line4.setListener(this);
  }

  /**
   * Writes the crossing into an existing point, so later corner updates don't allocate.
   */
  private static void intersectInto(Line line1, Line line2, PointF point) {

    float[] intersection = intersection(line1, line2);
    point.set(intersection[0], intersection[1]);
  }

  /**
   * Axis-aligned box around the four vertices.
   */
  private static void computeBounds(PointF[] vertices, RectF bounds) {

    float minX = Float.MAX_VALUE;
    float minY = Float.MAX_VALUE;
    float maxX = Float.MIN_VALUE;
    float maxY = Float.MIN_VALUE;

    for (PointF vertex : vertices) {
      float x = vertex.x;
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);

      float y = vertex.y;
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }

    bounds.set(minX, minY, maxX, maxY);
  }

  /**
   * Solves the crossing point from each line's kind: kind 1 has a fixed y, kind 2 a fixed x, and
   * kind 3 is y = scale * x + offset. When line1 is kind 1 or 2, a line2 of the same kind or of an
   * unhandled kind throws; (0, 0) is returned when line1's kind is not 1, 2 or 3, or when line1 is
   * kind 3 and line2's kind is not.
   */
  public static float[] intersection(Line line1, Line line2) {

    float x = 0, y = 0;

    if (line1.getKind() == 1) {
      // line1: y1 = y0
      y = line1.getEndPoint(1).y;

      // line1 & line2
      if (line2.getKind() == 2) {
        // line2: x = x1
        x = line2.getEndPoint(0).x;
      } else if (line2.getKind() == 3) {
        // line2: y = ax + b
        x = (y - line2.getOffset()) / line2.getScale();
      } else {
        // Parallel lines
        throw new IllegalArgumentException("Parallel lines have no cross point.");
      }
    } else if (line1.getKind() == 3) {
      // line1: y = ax + b

      // line1 & line2
      if (line2.getKind() == 1) {
        // line2: y = y1
        y = line2.getEndPoint(0).y;
        x = (y - line1.getOffset()) / line1.getScale();
      } else if (line2.getKind() == 3) {
        // line2: y = cx + d
        final float a = line1.getScale();
        final float b = line1.getOffset();
        final float c = line2.getScale();
        final float d = line2.getOffset();

        // ax + b = cx + d
        // => ax - cx = d - b
        // => (a - c)x = (d - b)
        x = (d - b) / (a - c);
        // Example: y = 2x + 1 and y = -x + 4 give x = (4 - 1) / (2 + 1) = 1 and y = (2*4 - 1*(-1))
        // / 3 = 3.
        y = (a * d - b * c) / (a - c);
      } else if (line2.getKind() == 2) {
        // line2: x = x1
        x = line2.getEndPoint(0).x;
        y = line1.getScale() * x + line1.getOffset();
      }
    } else if (line1.getKind() == 2) {
      // line1: x = x1
      x = line1.getEndPoint(1).x;

      if (line2.getKind() == 1) {
        // line2: y = y1
        y = line1.getEndPoint(1).y;
      } else if (line2.getKind() == 3) {
        // line2: y = cx + d
        y = line2.getScale() * x + line2.getOffset();
      } else {
        // Parallel lines
        throw new IllegalArgumentException("Parallel lines have no cross point.");
      }
    }

    return new float[] {x, y};
  }

  /**
   * Allocating variant, used while the vertex array is still empty.
   */
  private static PointF intersectionPoint(Line line0, Line line1) {
    float[] intersection = intersection(line0, line1);
    PointF point = new PointF();
    point.set(intersection[0], intersection[1]);
    return point;
  }

  /**
   * Vertex i is the crossing of argument lines i and i+1, wrapping at the end, and then each
   * line's ends are set to its two vertices. Callers pass sides in the order 3, 0, 1, 2, so vertex
   * 0 joins side 3 with side 0.
   */
  private void updateCorners(Line line0, Line line1, Line line2, Line line3) {
    if (!initialized) {
      // 初始化顶点集合，使用懒加载的形式
      vertices[0] = intersectionPoint(line0, line1);
      vertices[1] = intersectionPoint(line1, line2);
      vertices[2] = intersectionPoint(line2, line3);
      vertices[3] = intersectionPoint(line3, line0);

      initialized = true;
    } else {
      intersectInto(line0, line1, vertices[0]);
      intersectInto(line1, line2, vertices[1]);
      intersectInto(line2, line3, vertices[2]);
      intersectInto(line3, line0, vertices[3]);
    }

    // Writes the new corners back as each line's endpoints.
    line1.setEndPoints(vertices[0], vertices[1]);
    line2.setEndPoints(vertices[1], vertices[2]);
    line3.setEndPoints(vertices[2], vertices[3]);
    line0.setEndPoints(vertices[3], vertices[0]);
  }

  /**
   * Shifts each side that has a relation by d = factor - scale: side 0 by +d in y, side 1 by -d in
   * x, side 2 by -d in y and side 3 by +d in x. It then rebuilds the corners and bounds. For
   * example, going from 4 to 10 gives d = 6. Sides with a null relation stay put.
   */
  private void moveEdges(float factor, float scale) {
    float constant = (factor - scale);

    for (int i = 0; i < edges.size(); ++i) {
      Line edge = edges.valueAt(i);
      if (edge.getRelation() == null) {
        continue;
      }

      int lineId = edges.keyAt(i);
      if (lineId != 0) {
        if (lineId == 3) {
          edge.translateX(constant, false);
        } else if (lineId == 2) {
          edge.translateY(-constant, false);
        } else if (lineId == 1) {
          edge.translateX(-constant, false);
        }
      } else {
        edge.translateY(constant, false);
      }
    }

    updateCorners(edges.get(3), edges.get(0), edges.get(1),
        edges.get(2));
    computeBounds(vertices, bounds);
  }

  public ItemList<Line> getEdges() {
    return edges;
  }

  /**
   * Before the shape is initialized only the value is stored, and setBounds applies it on first
   * placement. The old this.scaleX is read before the assignment, so only the change is applied.
   */
  @Override
  public void setScaleX(float scaleX) {
    if (initialized) {
      scaleVertices(scaleX, this.scaleX);
      if (listener != null) {
        listener.onChanged(this);
      }
    }
    this.scaleX = scaleX;
  }

  /**
   * Scales the vertices about the centre of the stored rectangle by (size - factor) / (size -
   * scale) on each axis, then refits the sides to the moved corners. The ratios chain: with width
   * 100, going from 0 to 10 gives 0.9, and going from 10 to 20 gives 80/90, for a total of 0.8 =
   * (100 - 20) / 100.
   */
  private void scaleVertices(float factor, float scale) {
    PointF[] vs = vertices;
    float x0 = left;
    float width = right - x0;
    float y0 = top;
    float height = bottom - y0;
    float scaleX = (width - factor) / (width - scale);
    float scaleY = (height - factor) / (height - scale);

    transform.setScale(scaleX, scaleY, (right + x0) / 2, (bottom + y0) / 2);

    float[] points = new float[] {vs[0].x, vs[0].y, vs[1].x, vs[1].y, vs[2].x, vs[2].y, vs[3].x,
        vs[3].y,};

    float[] dst = new float[points.length];
    transform.mapPoints(dst, points);

    // The results go back into the same PointF objects.
    vs[0].x = dst[0];
    vs[0].y = dst[1];
    vs[1].x = dst[2];
    vs[1].y = dst[3];
    vs[2].x = dst[4];
    vs[2].y = dst[5];
    vs[3].x = dst[6];
    vs[3].y = dst[7];

    Line line0 = edges.get(0);
    Line line1 = edges.get(1);
    Line line2 = edges.get(2);
    Line line3 = edges.get(3);
    line0.updateFromEnds(vs[0], vs[1]);
    line1.updateFromEnds(vs[1], vs[2]);
    line2.updateFromEnds(vs[2], vs[3]);
    line3.updateFromEnds(vs[3], vs[0]);

    computeBounds(vs, bounds);
  }

  @Override
  public void setSkew(float skew) {
  }

  /**
   * Uses the same deferral as setScaleX, but applies the change by shifting sides with moveEdges
   * rather than scaling about the centre.
   */
  @Override
  public void setScaleY(float scaleY) {
    if (initialized) {
      moveEdges(scaleY, this.scaleY);
      if (listener != null) {
        listener.onChanged(this);
      }
    }
    this.scaleY = scaleY;
  }

  /**
   * Once the shape is placed, a non-null matrix moves the existing corners and the sides are
   * refitted to them. Otherwise each side is fitted to the rectangle and the corners are
   * intersected again. The first call then applies any scale set beforehand, starting from 0.
   */
  @Override
  public void setBounds(float left, float top, float right, float bottom, Matrix matrix) {
    Line line0 = edges.get(0);
    Line line1 = edges.get(1);
    Line line2 = edges.get(2);
    Line line3 = edges.get(3);
    if (pointsSet && matrix != null) {
      float[] points = new float[] {vertices[0].x, vertices[0].y, vertices[1].x, vertices[1].y, vertices[2].x, vertices[2].y, vertices[3].x,
          vertices[3].y,};
      float[] dst = new float[points.length];
      matrix.mapPoints(dst, points);

      vertices[0].x = dst[0];
      vertices[0].y = dst[1];
      vertices[1].x = dst[2];
      vertices[1].y = dst[3];
      vertices[2].x = dst[4];
      vertices[2].y = dst[5];
      vertices[3].x = dst[6];
      vertices[3].y = dst[7];

      line0.updateFromEnds(vertices[0], vertices[1]);
      line1.updateFromEnds(vertices[1], vertices[2]);
      line2.updateFromEnds(vertices[2], vertices[3]);
      line3.updateFromEnds(vertices[3], vertices[0]);

      computeBounds(vertices, bounds);
      // This branch runs without updateCorners, for instance after setVertices, so the flag is set
      // here for getPath and the scale setters.
      initialized = true;
    } else {
      for (Line line : edges) {
        line.updateEndPoints(left, top, right, bottom);
      }

      updateCorners(line3, line0, line1, line2);
      computeBounds(vertices, bounds);
    }

    // Stored after the geometry update, so scaleVertices below uses this rectangle as its pivot.
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;

    if (!pointsSet) {
      if (scaleX > 0) {
        scaleVertices(scaleX, 0);
      }
      if (scaleY > 0) {
        moveEdges(scaleY, 0);
      }
      pointsSet = true;
    }
  }

  @Override
  public RectF getBounds() {
    // Returns a copy, so callers can't change the cached bounds.
    return new RectF(bounds);
  }

  /**
   * Emits Id, then Point with one entry per corner, pairing the Point2 id and coordinates with the
   * vertex at the same index as PointX and PointY, then Line with each side's own JSON.
   */
  @Override
  public void writeJson(JsonWriter writer) throws IOException {
    writer.beginObject();
    writer.name("Id");
    writer.value(shapeId);
    writer.name("Point");
    writer.beginArray();
    Point2 edge;

    for (int i = 0; i < corners.length; ++i) {
      edge = corners[i];
      writer.beginObject();
      writer.name("Id");
      writer.value(edge.getId());
      writer.name("X");
      writer.value(edge.x);
      writer.name("Y");
      writer.value(edge.y);
      writer.name("PointX");
      writer.value(vertices[i].x);
      writer.name("PointY");
      writer.value(vertices[i].y);
      writer.endObject();
    }
    writer.endArray();

    writer.name("Line");
    writer.beginArray();
    for (Line edge1 : edges) {
      edge1.writeJson(writer);
    }
    writer.endArray();
    writer.endObject();
  }

  /**
   * Whichever side changed, all four corners and the bounds are recomputed before the listener is
   * told.
   */
  @Override
  public void onLineChanged(Line line) {
    updateCorners(edges.get(3), edges.get(0), edges.get(1),
        edges.get(2));
    computeBounds(vertices, bounds);
    if (listener != null) {
      listener.onChanged(this);
    }
  }

  @Override
  public void setListener(Shape.ShapeListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the caller's PointF objects themselves, so later in-place vertex updates change those
   * objects. It sets pointsSet but not initialized.
   */
  void setVertices(PointF[] vs) {
    pointsSet = true;
    if (vs == null || vertices.length != vs.length) {
      throw new IllegalArgumentException();
    } else {
      for (int i = 0; i < vertices.length; ++i) {
        vertices[i] = vs[i];
      }
    }
  }

  @Override
  public boolean containsPoint(float x, float y) {
    if (!bounds.contains(x, y)) {
      return false;
    }

    // Even-odd rule: count the edges crossed by a ray from (x, y) towards +x.
    int result = 0;
    int vLen = vertices.length;
    float vx1 = vertices[vLen - 1].x;
    float vy1 = vertices[vLen - 1].y;

    for (int i = 0; i < vLen; i++) {
      float vx2 = vertices[i].x;
      float vy2 = vertices[i].y;
      check:
      if (vy2 != vy1) {
        float minX;
        if (vx2 < vx1) {
          // The ray can't reach an edge that lies wholly at or left of x.
          if (x >= vx1) {
            break check;
          }
          minX = vx2;
        } else {
          if (x >= vx2) {
            break check;
          }
          minX = vx1;
        }

        if (vy2 < vy1) {
          if (y < vy2 || y >= vy1) {
            break check;
          }

          // An edge wholly right of x is crossed without computing the hit.
          if (x < minX) {
            result++;
            break check;
          }

          // Compares x with the edge's x at height y, with the ratio computed in double.
          if (x - vx2 < (double) (y - vy2) / (vy1 - vy2) * (vx1 - vx2)) {
            result++;
          }
        } else {
          if (y < vy1 || y >= vy2) {
            break check;
          }

          if (x < minX) {
            result++;
            break check;
          }

          if (x - vx1 < (double) (y - vy1) / (vy2 - vy1) * (vx2 - vx1)) {
            result++;
          }
        }
      }

      vx1 = vx2;
      vy1 = vy2;
    }

    // An odd count means inside. Example: for the square (0,0), (10,0), (10,10), (0,10) and the
    // point (5,5), the edge at x = 10 counts and the edge at x = 0 is skipped, giving 1 crossing,
    // so the point is inside.
    return (result & 1) != 0;
  }

  @Override
  public int getId() {
    return shapeId;
  }

  /**
   * Reverse lookup from a side to its key 0 to 3, or -1 when the line is not one of this shape's
   * sides.
   */
  public int getLineId(Line edge) {
    int edgeIndex = edges.indexOfValue(edge);
    int result = -1;
    if (edgeIndex != -1) {
      result = edges.keyAt(edgeIndex);
    }
    return result;
  }

  /**
   * Returns the same Path instance on every call, rebuilt from the current vertices; it stays
   * empty until the shape is initialized.
   */
  @Override
  public Path getPath() {
    if (path == null) {
      path = new Path();
    }

    path.reset();
    if (initialized) {
      path.moveTo(vertices[0].x, vertices[0].y);
      path.lineTo(vertices[1].x, vertices[1].y);
      path.lineTo(vertices[2].x, vertices[2].y);
      path.lineTo(vertices[3].x, vertices[3].y);
      path.lineTo(vertices[0].x, vertices[0].y);
      path.close();
    }

    return path;
  }

  /**
   * Clears both flags, so the next setBounds takes the rectangle branch, allocates new vertices
   * and applies any scales set after the reset.
   */
  @Override
  public void reset() {
    scaleX = 0;
    scaleY = 0;
    left = 0;
    top = 0;
    right = 0;
    bottom = 0;
    transform.reset();
    initialized = false;
    pointsSet = false;

    if (path != null) {
      path.reset();
    }

    for (Line edge : edges) {
      if (edge != null) {
        edge.reset();
      }
    }
  }
}

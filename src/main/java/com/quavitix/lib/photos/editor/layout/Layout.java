package com.quavitix.lib.photos.editor.layout;

import android.graphics.PointF;
import android.util.JsonWriter;
import android.view.InflateException;

import com.quavitix.lib.photos.editor.g.ItemList;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.c.SerializableRequest;

import b.a.a.b_2;
import b.a.a.e_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the lines, shapes and id index for one layout. The ShapeType given at construction fixes
 * which kind of shape it holds.
 */
public class Layout<T extends Shape> implements SerializableRequest<Void> {
  private boolean regular = true;
  private final ArrayList<Line> lines = new ArrayList<>();
  private final ArrayList<T> shapes = new ArrayList<>();
  /**
   * Index keyed by each object's runtime class, so a point, a line and a shape can share one
   * numeric id without clashing.
   */
  private final HashMap<Class, ItemList> elementsByClass;
  private final ShapeType type;
  private final int id;
  private String fileName;
  private String folder;

  public Layout(int id, ShapeType type) {
    this.id = id;
    this.type = type;
    this.elementsByClass = new HashMap<>();
  }

  @SuppressWarnings("unchecked")
  public <V> ItemList<V> getStore(Class<V> type) {
    // Returns null when nothing of exactly this class was stored; subclasses are filed under their
    // own class.
    return elementsByClass.get(type);
  }

  public <V> V getById(int id, Class<V> type) {
    ItemList<V> list = elementsByClass.get(type);
    return list != null ? list.get(id) : null;
  }

  /**
   * Order matters here. Points are stored before the sides that look them up by id, and a parent
   * line must be stored before a side names it. Always returns null.
   */
  @SuppressWarnings("unchecked")
  public Void parseJson(e_2 object, ProcessStage stage) {
    if (type == ShapeType.QUADRANGLE) {
      // Parse lines
      final b_2 linesArray = object.i("Line");
      if (linesArray != null) {
        final int length = linesArray.size();
        for (int i = 0; i < length; i++) {
          final e_2 lineObject = linesArray.g(i);
          final int id = lineObject.g("Id");
          final b_2 pointsArray = lineObject.i("Point");
          if (pointsArray == null || pointsArray.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final Point2 startPoint = LayoutLoader.parsePoint(pointsArray.g(0));
          putById(startPoint.getId(), startPoint);
          final Point2 endPoint = LayoutLoader.parsePoint(pointsArray.g(1));
          putById(endPoint.getId(), endPoint);
          final Line line = new Line(id, startPoint, endPoint);
          addLine(line);
          putById(id, line);
        }
      }
      // Parse quadrangles
      final b_2 quadrilateralsArray = object.i("Quadrangle");
      int length = quadrilateralsArray.size();
      for (int i = 0; i < length; i++) {
        final e_2 quadrangleObject = quadrilateralsArray.g(i);
        final int id = quadrangleObject.g("Id");
        final b_2 pointsArray = quadrangleObject.i("Point");
        if (pointsArray == null || pointsArray.size() != 4) {
          throw new InflateException("Four points form a quadrangle.");
        }
        // Vertices take PointX/PointY from the same entry that also yields the Point2.
        final PointF[] vertices = new PointF[pointsArray.size()];
        for (int j = 0, n = pointsArray.size(); j < n; j++) {
          final e_2 pointObject = pointsArray.g(j);
          final Point2 point = LayoutLoader.parsePoint(pointObject);
          putById(point.getId(), point);
          final float relativeX = pointObject.e("PointX");
          final float relativeY = pointObject.e("PointY");
          vertices[j] = new PointF(relativeX, relativeY);
        }
        // lines
        final b_2 sidesArray = quadrangleObject.i("Line");
        if (sidesArray == null || sidesArray.size() != 4) {
          throw new InflateException("Quadrangle consists of four lines.");
        }
        final Line[] quadLines = new Line[4];
        for (int j = 0, n = sidesArray.size(); j < n; j++) {
          final e_2 lineObject = sidesArray.g(j);
          final int lineId = lineObject.g("Id");
          final b_2 pointsArray2 = lineObject.i("Point");
          if (pointsArray2 == null || pointsArray2.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final e_2 startPointObject = pointsArray2.g(0);
          final e_2 endPointObject = pointsArray2.g(1);
          final int startPointId = startPointObject.g("Id");
          final int endPointId = endPointObject.g("Id");
          // Both point ids must already be stored by the loop above or by the top-level lines.
          final Point2 startPoint = getById(startPointId, Point2.class);
          final Point2 endPoint = getById(endPointId, Point2.class);
          final Line line = new Line(lineId, startPoint, endPoint);
          final e_2 relation = lineObject.j("Relation");
          if (relation != null) {
            final e_2 parent = relation.j("Parent");
            if (parent != null) {
              final int parentId = parent.g("Id");
              line.setRelation(LineRelation.create(LineRelation.TYPE_PARENT, parentId));
              // Adds the child to the parent, so the parent must have been stored earlier in this
              // pass.
              getById(parentId, Line.class).addChild(lineId);
            } else {
              final e_2 neighbor = relation.j("Neighbor");
              if (neighbor != null) {
                final int neighborId = neighbor.g("Id");
                // A neighbor link is kept only on this line; the neighbor itself is not updated.
                line.setRelation(LineRelation.create(LineRelation.TYPE_NEIGHBOR, neighborId));
              }
            }
          }
          quadLines[j] = line;
          putById(lineId, line);
        }
        final QuadrangleShape shape = new QuadrangleShape(id, quadLines[0], quadLines[1], quadLines[2], quadLines[3]);
        shape.setVertices(vertices);
        addShape((T) shape);
      }
    } else if (type == ShapeType.PATH) {
      final b_2 shapes = object.i("PathShape");
      if (shapes != null) {
        final int length = shapes.size();
        for (int i = 0; i < length; i++) {
          final e_2 shapeObject = shapes.g(i);
          final int id = shapeObject.g("Id");
          final String path = shapeObject.k("Path");
          final PathShape shape = new PathShape(id, path);
          addShape((T) shape);
        }
      }
    }
    return null;
  }

  public <V> void putById(int id, V object) {
    // Files the object under its runtime class; a null object throws here.
    final Class<?> type = object.getClass();
    ItemList<V> list = elementsByClass.get(type);
    if (list == null) {
      list = new ItemList<>();
      //noinspection unchecked
      elementsByClass.put(type, list);
    }
    list.c(id, object);
  }

  public String getAssetUrl() {
    return "file:///android_asset/layouts/layouts_" + folder + "/" + fileName;
  }

  @Override
  public void writeJson(JsonWriter writer) throws IOException {
    writer.name("Layout");
    writer.beginObject();
    writer.name("Id");
    writer.value(id);
    // Empty lists are left out entirely rather than written as empty arrays.
    if (lines.size() > 0) {
      writer.name("Line");
      writer.beginArray();
      for (Line line : lines) {
        line.writeJson(writer);
      }
      writer.endArray();
    }
    if (shapes.size() > 0) {
      // The key matches the one parseJson reads for this type.
      writer.name(getTypeName());
      writer.beginArray();
      for (T shape : shapes) {
        shape.writeJson(writer);
      }
      writer.endArray();
    }
    writer.endObject();
  }

  void addLine(Line line) {
    lines.add(line);
  }

  void addShape(T shape) {
    this.shapes.add(shape);
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setRegular(boolean regular) {
    this.regular = regular;
  }

  public String getTypeName() {
    return type == ShapeType.QUADRANGLE ? "Quadrangle" : "PathShape";
  }

  public void setFolder(String size) {
    this.folder = size;
  }

  public ShapeType getType() {
    return type;
  }

  public List<T> getShapes() {
    return shapes;
  }

  public boolean isRegular() {
    return regular;
  }

  public int getId() {
    return id;
  }

}

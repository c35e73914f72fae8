/*
 * Holds one collage layout: its id, its shape type, its top-level lines and shapes, and an index
 * of stored elements (points, lines, shapes) grouped by runtime class. Either
 * LayoutLoader.parseLayout builds it from JSON, or parseJson fills it in. Both register points
 * before the lines that look those points up by id. The shape type fixed at construction picks the
 * parseJson branch and the key that writeJson uses. getAssetUrl combines the folder and file name
 * that the loader sets.
 */
package com.quavitix.lib.photos.editor.layout;

import android.graphics.PointF;
import android.util.JsonWriter;
import android.view.InflateException;

import com.quavitix.lib.photos.editor.g.ItemList;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.c.SerializableRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Layout<T extends Shape> implements SerializableRequest<Void> {
  /**
   * Defaults to true; LayoutLoader overwrites it from the "isRegular" key, which getBooleanValue
   * reads as false when the key is absent.
   */
  private boolean regular = true;
  /**
   * Only lines from the top-level "Line" array land here through addLine; quadrangle sides are
   * reachable only through their shapes and the id index.
   */
  private final ArrayList<Line> lines = new ArrayList<>();
  private final ArrayList<T> shapes = new ArrayList<>();
  /**
   * Keyed by the runtime class of each stored object, since putById uses getClass(), so a lookup
   * must pass that exact class; ids only need to be unique within one class.
   */
  private final HashMap<Class, ItemList> elementsByClass;
  private final ShapeType type;
  private final int id;
  /**
   * Set by the loader: fileName comes from the "Icon" key and folder is the shape count as text.
   */
  private String fileName;
  private String folder;

  public Layout(int id, ShapeType type) {
    this.id = id;
    this.type = type;
    this.elementsByClass = new HashMap<>();
  }

  @SuppressWarnings("unchecked")
  public <V> ItemList<V> getStore(Class<V> type) {
    return elementsByClass.get(type);
  }

  public <V> V getById(int id, Class<V> type) {
    // When the class has no list yet the result is null rather than an exception.
    ItemList<V> list = elementsByClass.get(type);
    return list != null ? list.get(id) : null;
  }

  @SuppressWarnings("unchecked")
  public Void parseJson(JSONObject object, ProcessStage stage) {
    // Quadrangle layouts read the top-level lines before the quadrangles, so a side's parent line
    // can be found by id; path layouts only read path strings.
    if (type == ShapeType.QUADRANGLE) {
      // Parse lines
      final JSONArray linesArray = object.getJSONArray("Line");
      if (linesArray != null) {
        final int length = linesArray.size();
        for (int i = 0; i < length; i++) {
          final JSONObject lineObject = linesArray.getJSONObject(i);
          final int id = lineObject.getIntValue("Id");
          final JSONArray pointsArray = lineObject.getJSONArray("Point");
          // Each line needs exactly two end points; any other count aborts parsing with
          // InflateException.
          if (pointsArray == null || pointsArray.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final Point2 startPoint = LayoutLoader.parsePoint(pointsArray.getJSONObject(0));
          // Points are indexed so that the quadrangle sides below can resolve them by id.
          putById(startPoint.getId(), startPoint);
          final Point2 endPoint = LayoutLoader.parsePoint(pointsArray.getJSONObject(1));
          putById(endPoint.getId(), endPoint);
          final Line line = new Line(id, startPoint, endPoint);
          addLine(line);
          putById(id, line);
        }
      }
      // Parse quadrangles
      final JSONArray quadrilateralsArray = object.getJSONArray("Quadrangle");
      int length = quadrilateralsArray.size();
      for (int i = 0; i < length; i++) {
        final JSONObject quadrangleObject = quadrilateralsArray.getJSONObject(i);
        final int id = quadrangleObject.getIntValue("Id");
        final JSONArray pointsArray = quadrangleObject.getJSONArray("Point");
        if (pointsArray == null || pointsArray.size() != 4) {
          throw new InflateException("Four points form a quadrangle.");
        }
        // The vertex copy reads PointX/PointY, which are separate from the X/Y that parsePoint
        // stores in the indexed point.
        final PointF[] vertices = new PointF[pointsArray.size()];
        for (int j = 0, n = pointsArray.size(); j < n; j++) {
          final JSONObject pointObject = pointsArray.getJSONObject(j);
          final Point2 point = LayoutLoader.parsePoint(pointObject);
          putById(point.getId(), point);
          final float relativeX = pointObject.getFloat("PointX");
          final float relativeY = pointObject.getFloat("PointY");
          vertices[j] = new PointF(relativeX, relativeY);
        }
        // lines
        final JSONArray sidesArray = quadrangleObject.getJSONArray("Line");
        if (sidesArray == null || sidesArray.size() != 4) {
          throw new InflateException("Quadrangle consists of four lines.");
        }
        final Line[] quadLines = new Line[4];
        // Side points carry only ids and are resolved through getById, which relies on the vertex
        // loop above having registered them under Point2.class.
        for (int j = 0, n = sidesArray.size(); j < n; j++) {
          final JSONObject lineObject = sidesArray.getJSONObject(j);
          final int lineId = lineObject.getIntValue("Id");
          final JSONArray pointsArray2 = lineObject.getJSONArray("Point");
          if (pointsArray2 == null || pointsArray2.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final JSONObject startPointObject = pointsArray2.getJSONObject(0);
          final JSONObject endPointObject = pointsArray2.getJSONObject(1);
          final int startPointId = startPointObject.getIntValue("Id");
          final int endPointId = endPointObject.getIntValue("Id");
          final Point2 startPoint = getById(startPointId, Point2.class);
          final Point2 endPoint = getById(endPointId, Point2.class);
          final Line line = new Line(lineId, startPoint, endPoint);
          final JSONObject relation = lineObject.getJSONObject("Relation");
          if (relation != null) {
            final JSONObject parent = relation.getJSONObject("Parent");
            if (parent != null) {
              final int parentId = parent.getIntValue("Id");
              // A parent relation also adds this side as a child of the parent line, which must
              // already be indexed under Line.class; a neighbor relation is stored only on this
              // line.
              line.setRelation(LineRelation.create(LineRelation.TYPE_PARENT, parentId));
              getById(parentId, Line.class).addChild(lineId);
            } else {
              final JSONObject neighbor = relation.getJSONObject("Neighbor");
              if (neighbor != null) {
                final int neighborId = neighbor.getIntValue("Id");
                line.setRelation(LineRelation.create(LineRelation.TYPE_NEIGHBOR, neighborId));
              }
            }
          }
          quadLines[j] = line;
          putById(lineId, line);
        }
        // Sides are handed to the shape in the order they appear in the JSON array.
        final QuadrangleShape shape = new QuadrangleShape(id, quadLines[0], quadLines[1], quadLines[2], quadLines[3]);
        shape.setVertices(vertices);
        // Unchecked cast: only the QUADRANGLE type chosen at construction leads here, which is
        // what lets T stand for QuadrangleShape.
        addShape((T) shape);
      }
    } else if (type == ShapeType.PATH) {
      final JSONArray shapes = object.getJSONArray("PathShape");
      if (shapes != null) {
        final int length = shapes.size();
        for (int i = 0; i < length; i++) {
          final JSONObject shapeObject = shapes.getJSONObject(i);
          final int id = shapeObject.getIntValue("Id");
          final String path = shapeObject.getString("Path");
          final PathShape shape = new PathShape(id, path);
          addShape((T) shape);
        }
      }
    }
    // Always null; the results are stored on this layout as a side effect.
    return null;
  }

  /**
   * Creates the per-class list on first use. Example: a Point2 with id 3 and a Line with id 3 go
   * into two separate lists, so they do not clash.
   */
  public <V> void putById(int id, V object) {
    final Class<?> type = object.getClass();
    ItemList<V> list = elementsByClass.get(type);
    if (list == null) {
      list = new ItemList<>();
      //noinspection unchecked
      elementsByClass.put(type, list);
    }
    list.put(id, object);
  }

  /**
   * With folder "4" and fileName "a.png", the path ends in layouts_4/a.png under the assets
   * layouts folder; an unset field appears as the text "null".
   */
  public String getAssetUrl() {
    return "file:///android_asset/layouts/layouts_" + folder + "/" + fileName;
  }

  @Override
  public void writeJson(JsonWriter writer) throws IOException {
    // Writes a named member, so the caller must already have an object open on the writer.
    writer.name("Layout");
    writer.beginObject();
    writer.name("Id");
    writer.value(id);
    // An empty collection is left out entirely instead of being written as an empty array.
    if (lines.size() > 0) {
      writer.name("Line");
      writer.beginArray();
      for (Line line : lines) {
        line.writeJson(writer);
      }
      writer.endArray();
    }
    if (shapes.size() > 0) {
      // The array key comes from getTypeName, which matches the key that the parsers read for this
      // type.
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

  /**
   * Any type other than QUADRANGLE, including PATH, maps to "PathShape".
   */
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

/*
 * Turns the bundled JSON layout assets into Layout objects. loadLayouts opens the asset for an id,
 * reads it as UTF-8 text and parses it with fastjson. It then hands the root to parseLayouts,
 * which builds one Layout per entry of the "Layout" array and indexes them by layout id.
 * parseLayout picks the quadrangle or path form by which array is present. For quadrangles it
 * registers top-level lines and vertex points before the sides that look them up. parsePoint is
 * shared with Layout.parseJson.
 */
package com.quavitix.lib.photos.editor.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.InflateException;

import com.quavitix.lib.photos.editor.g.ItemList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class LayoutLoader {
  /**
   * Returns null when there is no AssetManager, when reading fails with an IOException (whose
   * stack trace is printed), or when the text parses to no object; runtime exceptions such as
   * InflateException are not caught here and reach the caller.
   */
  public static ItemList<Layout> loadLayouts(Context context, int id) {
    final AssetManager assets = context.getAssets();
    if (assets == null) {
      return null;
    }
    // For id 2 the asset read is layouts/layout2.json.
    final String assetPath = layoutAssetPath(id);
    final InputStream open;
    try {
      open = assets.open(assetPath);
      final String string = IOUtils.toString(open, "UTF-8");
      final JSONObject object = JSON.parseObject(string);
      if (object != null) {
        return parseLayouts(object);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static ItemList<Layout> parseLayouts(JSONObject object) {
    // A missing "Layout" array gives null, while an array with no usable entries gives an empty
    // list.
    final JSONArray layoutsArray = object.getJSONArray("Layout");
    if (layoutsArray != null) {
      final ItemList<Layout> layouts = new ItemList<>();
      for (int i = 0, l = layoutsArray.size(); i < l; i++) {
        final JSONObject layoutObject;
        try {
          layoutObject = layoutsArray.getJSONObject(i);
          final Layout layout = parseLayout(layoutObject);
          if (layout != null) {
            // Each layout is stored under its own Id, not under its position in the array.
            layouts.put(layout.getId(), layout);
          }
        } catch (JSONException e) {
          Log.e("LayoutHelper", e.getMessage());
        }
      }
      return layouts;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static Layout parseLayout(JSONObject layoutObject) {
    final int id = layoutObject.getInteger("Id");
    final String icon = layoutObject.getString("Icon");
    final boolean isRegular = layoutObject.getBooleanValue("isRegular");
    // parse quadrangle shape
    JSONArray shapesArray = layoutObject.getJSONArray("Quadrangle");
    if (shapesArray != null) {
      final Layout layout = new Layout(id, ShapeType.QUADRANGLE);
      layout.setFileName(icon);
      // The folder is the number of shapes as text: three quadrangles give "3", which getAssetUrl
      // turns into the layouts_3 folder.
      layout.setFolder(shapesArray.size() + "");
      layout.setRegular(isRegular);
      // Parse lines
      final JSONArray linesArray = layoutObject.getJSONArray("Line");
      if (linesArray != null) {
        final int length = linesArray.size();
        for (int i = 0; i < length; i++) {
          final JSONObject lineObject = linesArray.getJSONObject(i);
          final int id1 = lineObject.getIntValue("Id");
          final JSONArray pointsArray = lineObject.getJSONArray("Point");
          if (pointsArray == null || pointsArray.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final Point2 startPoint = parsePoint(pointsArray.getJSONObject(0));
          layout.putById(startPoint.getId(), startPoint);
          final Point2 endPoint = parsePoint(pointsArray.getJSONObject(1));
          layout.putById(endPoint.getId(), endPoint);
          final Line line = new Line(id1, startPoint, endPoint);
          layout.addLine(line);
          layout.putById(id1, line);
        }
      }
      // Parse quadrangles
      final JSONArray quadrilateralsArray = shapesArray;
      int length = quadrilateralsArray.size();
      for (int i = 0; i < length; i++) {
        final JSONObject quadrangleObject = quadrilateralsArray.getJSONObject(i);
        final int id1 = quadrangleObject.getIntValue("Id");
        final JSONArray pointsArray = quadrangleObject.getJSONArray("Point");
        if (pointsArray == null || pointsArray.size() != 4) {
          throw new InflateException("Four points form a quadrangle.");
        }
        // Only Id, X and Y of each vertex are read here, so no vertex array is set on the shape;
        // the points exist to be resolved by the side lines below.
        for (int j = 0, n = pointsArray.size(); j < n; j++) {
          final JSONObject pointObject = pointsArray.getJSONObject(j);
          final Point2 point = parsePoint(pointObject);
          layout.putById(point.getId(), point);
        }
        // lines
        final JSONArray sidesArray = quadrangleObject.getJSONArray("Line");
        if (sidesArray == null || sidesArray.size() != 4) {
          throw new InflateException("Quadrangle consists of four lines.");
        }
        final Line[] quadLines = new Line[4];
        for (int j = 0, n = sidesArray.size(); j < n; j++) {
          final JSONObject lineObject = sidesArray.getJSONObject(j);
          final int id2 = lineObject.getIntValue("Id");
          final JSONArray pointsArray2 = lineObject.getJSONArray("Point");
          if (pointsArray2 == null || pointsArray2.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final JSONObject startPointObject = pointsArray2.getJSONObject(0);
          final JSONObject endPointObject = pointsArray2.getJSONObject(1);
          final int startPointId = startPointObject.getIntValue("Id");
          final int endPointId = endPointObject.getIntValue("Id");
          // The casts are needed because layout is a raw Layout, so getById returns Object.
          final Point2 startPoint = (Point2) layout.getById(startPointId, Point2.class);
          final Point2 endPoint = (Point2) layout.getById(endPointId, Point2.class);
          final Line line = new Line(id2, startPoint, endPoint);
          final JSONObject relation = lineObject.getJSONObject("Relation");
          if (relation != null) {
            final JSONObject parent = relation.getJSONObject("Parent");
            if (parent != null) {
              final int parentId = parent.getIntValue("Id");
              // Besides storing the relation, the parent line, already indexed, gets this side's
              // id as a child; the neighbor branch records the relation on this line only.
              line.setRelation(LineRelation.create(LineRelation.TYPE_PARENT, parentId));
              ((Line) layout.getById(parentId, Line.class)).addChild(id2);
            } else {
              final JSONObject neighbor = relation.getJSONObject("Neighbor");
              if (neighbor != null) {
                final int neighborId = neighbor.getIntValue("Id");
                line.setRelation(LineRelation.create(LineRelation.TYPE_NEIGHBOR, neighborId));
              }
            }
          }
          quadLines[j] = line;
          layout.putById(id2, line);
        }
        final QuadrangleShape shape = new QuadrangleShape(id1, quadLines[0], quadLines[1], quadLines[2], quadLines[3]);
        layout.addShape(shape);
        // Shapes are also indexed here, so getById(id, QuadrangleShape.class) finds them on
        // layouts built by this method.
        layout.putById(id1, shape);
      }
      return layout;
    }
    // Only reached when no "Quadrangle" array exists; a layout that has both keys is read as
    // quadrangles alone.
    shapesArray = layoutObject.getJSONArray("PathShape");
    if (shapesArray != null) {
      final Layout layout = new Layout(id, ShapeType.PATH);
      layout.setFileName(icon);
      layout.setFolder(shapesArray.size() + "");
      layout.setRegular(isRegular);
      for (int i = 0, length = shapesArray.size(); i < length; i++) {
        final JSONObject shapeObject = shapesArray.getJSONObject(i);
        final int shapeId = shapeObject.getIntValue("Id");
        final String path = shapeObject.getString("Path");
        final PathShape shape = new PathShape(shapeId, path);
        layout.addShape(shape);
        layout.putById(shapeId, shape);
      }
      return layout;
    }
    return null;
  }

  private static String layoutAssetPath(int id) {
    return "layouts/layout" + id + ".json";
  }

  public static Point2 parsePoint(JSONObject pointObject) {
    final int id = pointObject.getIntValue("Id");
    // getIntValue and getFloatValue give 0 for a missing Id or coordinate.
    final float x = pointObject.getFloatValue("X"), y = pointObject.getFloatValue("Y");
    final Point2 point = new Point2(id, x, y);
    return point;
  }

}

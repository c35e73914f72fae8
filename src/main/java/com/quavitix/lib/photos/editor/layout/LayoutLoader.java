package com.quavitix.lib.photos.editor.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.InflateException;

import com.quavitix.lib.photos.editor.g.ItemList;

import b.a.a.b_2;
import b.a.a.e_2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Builds Layout objects, keyed by id, from layout definitions stored in assets.
 */
public class LayoutLoader {
  /**
   * Returns null when there are no assets, reading fails, or the parsed object is null. For
   * example, id 7 reads layouts/layout7.json.
   */
  public static ItemList<Layout> loadLayouts(Context context, int id) {
    final AssetManager assets = context.getAssets();
    if (assets == null) {
      return null;
    }
    final String assetPath = layoutAssetPath(id);
    final InputStream open;
    try {
      open = assets.open(assetPath);
      final String string = IOUtils.toString(open, "UTF-8");
      final e_2 object = b.a.a.a_2.b(string);
      if (object != null) {
        return parseLayouts(object);
      }
    } catch (IOException e) {
      // Read errors are printed and become a null result rather than being thrown.
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null when there is no "Layout" value. Otherwise returns a list keyed by layout id.
   */
  private static ItemList<Layout> parseLayouts(e_2 object) {
    final b_2 layoutsArray = object.i("Layout");
    if (layoutsArray != null) {
      final ItemList<Layout> layouts = new ItemList<>();
      for (int i = 0, l = layoutsArray.size(); i < l; i++) {
        final e_2 layoutObject;
        try {
          layoutObject = layoutsArray.g(i);
          final Layout layout = parseLayout(layoutObject);
          // Entries with neither quadrangles nor path shapes come back null and are skipped.
          if (layout != null) {
            layouts.c(layout.getId(), layout);
          }
        } catch (b.a.a.d_2 e) {
          Log.e("LayoutHelper", e.getMessage());
        }
      }
      return layouts;
    }
    return null;
  }

  /**
   * Quadrangle data is checked first, so a layout with both keys is built as a quadrangle layout.
   */
  @SuppressWarnings("unchecked")
  public static Layout parseLayout(e_2 layoutObject) {
    final int id = layoutObject.h("Id");
    final String icon = layoutObject.k("Icon");
    final boolean isRegular = layoutObject.c("isRegular");
    // parse quadrangle shape
    b_2 shapesArray = layoutObject.i("Quadrangle");
    if (shapesArray != null) {
      final Layout layout = new Layout(id, ShapeType.QUADRANGLE);
      layout.setFileName(icon);
      // The folder name is the shape count as text, so four quadrangles give "4", which
      // getAssetUrl uses.
      layout.setFolder(shapesArray.size() + "");
      layout.setRegular(isRegular);
      // Parse lines
      final b_2 linesArray = layoutObject.i("Line");
      if (linesArray != null) {
        final int length = linesArray.size();
        for (int i = 0; i < length; i++) {
          final e_2 lineObject = linesArray.g(i);
          final int id1 = lineObject.g("Id");
          final b_2 pointsArray = lineObject.i("Point");
          if (pointsArray == null || pointsArray.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final Point2 startPoint = parsePoint(pointsArray.g(0));
          layout.putById(startPoint.getId(), startPoint);
          final Point2 endPoint = parsePoint(pointsArray.g(1));
          layout.putById(endPoint.getId(), endPoint);
          final Line line = new Line(id1, startPoint, endPoint);
          layout.addLine(line);
          layout.putById(id1, line);
        }
      }
      // Parse quadrangles
      final b_2 quadrilateralsArray = shapesArray;
      int length = quadrilateralsArray.size();
      for (int i = 0; i < length; i++) {
        final e_2 quadrangleObject = quadrilateralsArray.g(i);
        final int id1 = quadrangleObject.g("Id");
        final b_2 pointsArray = quadrangleObject.i("Point");
        if (pointsArray == null || pointsArray.size() != 4) {
          throw new InflateException("Four points form a quadrangle.");
        }
        for (int j = 0, n = pointsArray.size(); j < n; j++) {
          final e_2 pointObject = pointsArray.g(j);
          final Point2 point = parsePoint(pointObject);
          layout.putById(point.getId(), point);
        }
        // lines
        final b_2 sidesArray = quadrangleObject.i("Line");
        if (sidesArray == null || sidesArray.size() != 4) {
          throw new InflateException("Quadrangle consists of four lines.");
        }
        final Line[] quadLines = new Line[4];
        for (int j = 0, n = sidesArray.size(); j < n; j++) {
          final e_2 lineObject = sidesArray.g(j);
          final int id2 = lineObject.g("Id");
          final b_2 pointsArray2 = lineObject.i("Point");
          if (pointsArray2 == null || pointsArray2.size() != 2) {
            throw new InflateException("Two points connected into line.");
          }
          final e_2 startPointObject = pointsArray2.g(0);
          final e_2 endPointObject = pointsArray2.g(1);
          final int startPointId = startPointObject.g("Id");
          final int endPointId = endPointObject.g("Id");
          // These point ids must be stored by this quadrangle's points or the top-level lines
          // before this side. Otherwise the Line constructor fails on a null point.
          final Point2 startPoint = (Point2) layout.getById(startPointId, Point2.class);
          final Point2 endPoint = (Point2) layout.getById(endPointId, Point2.class);
          final Line line = new Line(id2, startPoint, endPoint);
          final e_2 relation = lineObject.j("Relation");
          if (relation != null) {
            final e_2 parent = relation.j("Parent");
            if (parent != null) {
              final int parentId = parent.g("Id");
              line.setRelation(LineRelation.create(LineRelation.TYPE_PARENT, parentId));
              ((Line) layout.getById(parentId, Line.class)).addChild(id2);
            } else {
              final e_2 neighbor = relation.j("Neighbor");
              if (neighbor != null) {
                final int neighborId = neighbor.g("Id");
                line.setRelation(LineRelation.create(LineRelation.TYPE_NEIGHBOR, neighborId));
              }
            }
          }
          quadLines[j] = line;
          layout.putById(id2, line);
        }
        final QuadrangleShape shape = new QuadrangleShape(id1, quadLines[0], quadLines[1], quadLines[2], quadLines[3]);
        layout.addShape(shape);
        // The shape is also indexed by id, under QuadrangleShape's class.
        layout.putById(id1, shape);
      }
      return layout;
    }
    shapesArray = layoutObject.i("PathShape");
    if (shapesArray != null) {
      final Layout layout = new Layout(id, ShapeType.PATH);
      layout.setFileName(icon);
      layout.setFolder(shapesArray.size() + "");
      layout.setRegular(isRegular);
      for (int i = 0, length = shapesArray.size(); i < length; i++) {
        final e_2 shapeObject = shapesArray.g(i);
        final int shapeId = shapeObject.g("Id");
        final String path = shapeObject.k("Path");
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

  public static Point2 parsePoint(e_2 pointObject) {
    final int id = pointObject.g("Id");
    // X and Y are kept as read; Line treats them as percentages of the layout bounds.
    final float x = pointObject.f("X"), y = pointObject.f("Y");
    final Point2 point = new Point2(id, x, y);
    return point;
  }

}

package com.quavitix.lib.photos.editor.layout;

/**
 * Coordinates as read from layout data; Line reads them as percentages.
 */
public class Point2 {
  @b.a.a.a.b_2(name = "Id")
  private final int id;
  @b.a.a.a.b_2(name = "X")
  final float x;
  @b.a.a.a.b_2(name = "Y")
  final float y;

  public Point2(int id, float x, float y) {
    this.id = id;
    this.x = x;
    this.y = y;
  }

  public int getId() {
    return id;
  }
}

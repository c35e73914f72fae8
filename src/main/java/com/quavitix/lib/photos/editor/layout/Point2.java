/*
 * Immutable id plus x and y, which Line reads as percentages of the layout bounds; the annotations
 * map them to the fastjson keys Id, X and Y.
 */
package com.quavitix.lib.photos.editor.layout;

public class Point2 {
  @com.alibaba.fastjson.annotation.JSONField(name = "Id")
  private final int id;
  @com.alibaba.fastjson.annotation.JSONField(name = "X")
  final float x;
  @com.alibaba.fastjson.annotation.JSONField(name = "Y")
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

/*
 * Immutable link from a line to another line's id, tagged as parent or neighbor.
 */
package com.quavitix.lib.photos.editor.layout;

public final class LineRelation {
  /**
   * These values choose the "Parent" or "Neighbor" key when a Line is written.
   */
  public static final int TYPE_PARENT = 1, TYPE_NEIGHBOR = 2;
  private final int type;
  private final int relatedId;

  private LineRelation(int type, int relatedId) {
    this.type = type;
    this.relatedId = relatedId;
  }

  public static LineRelation create(int type, int relatedId) {
    return new LineRelation(type, relatedId);
  }

  public int getRelatedId() {
    return relatedId;
  }

  public int getType() {
    return type;
  }
}

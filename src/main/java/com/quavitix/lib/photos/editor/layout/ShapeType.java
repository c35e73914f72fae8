/*
 * Lists the two shape kinds: quadrangle and path.
 */
package com.quavitix.lib.photos.editor.layout;

public enum ShapeType {
  QUADRANGLE,
  PATH,
}
